/*
 * Holds the seven views of the main screen, each looked up once from the root view passed in, so
 * the activity reads them as fields instead of searching the tree again.
 */
package com.drarira.simpleinterest.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.drarira.simpleinterest.R

// The binding that data binding generates for activity_main, with the views MainActivity uses.
class ActivityMainBinding(root: View) {
    /**
     * Every lookup ends in !!, so a root that lacks any of these ids throws NullPointerException
     * while the binding is built.
     */
    val toolBar: Toolbar = root.findViewById(R.id.tool_bar)!!
    val etPrincipalAmount: EditText = root.findViewById(R.id.et_principal_amount)!!
    val etInterestRate: EditText = root.findViewById(R.id.et_interest_rate)!!
    val tvStartDate: TextView = root.findViewById(R.id.tv_start_date)!!
    val tvEndDate: TextView = root.findViewById(R.id.tv_end_date)!!
    val tvTotalTime: TextView = root.findViewById(R.id.tv_total_time)!!
    val btnCalculate: Button = root.findViewById(R.id.btn_calculate)!!
}
