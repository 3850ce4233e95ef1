/*
 * Shows the simple interest and the total amount for the principal, yearly rate and day count
 * carried by the launching intent, working both out once in onCreate.
 */
package com.drarira.simpleinterest

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class DetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)
        // A missing extra reads as zero, so an intent without the figures shows zero interest and
        // a total equal to the principal.
        val principal = intent.getIntExtra("principal", 0)
        val interestRate = intent.getFloatExtra("interest", 0f)
        val days = intent.getIntExtra("days", 0)
        // The yearly rate is in percent, over the 365-day year that the main screen uses.
        val simpleInterest = principal * interestRate * days / (100 * 365)
        val tvSimpleInterest = findViewById<View>(R.id.tv_simple_interest) as TextView
        tvSimpleInterest.text = resources.getString(R.string.simple_interest, simpleInterest)
        val tvTotalAmount = findViewById<View>(R.id.tv_total_amount) as TextView
        // The test expects 10547.95 here for the figures above.
        tvTotalAmount.text = resources.getString(R.string.total_amount, principal + simpleInterest)
    }
}
