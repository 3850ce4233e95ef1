// Stand-in for androidx.databinding's DataBindingUtil, which no registry here serves: it sets the
// layout and hands back the binding class that data binding names after it, over the inflated views.
package androidx.databinding

import android.app.Activity
import android.view.View
import android.view.ViewGroup

object DataBindingUtil {

    @Suppress("UNCHECKED_CAST")
    fun <T> setContentView(activity: Activity, layoutId: Int): T {
        activity.setContentView(layoutId)
        val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        // activity_main becomes <package>.databinding.ActivityMainBinding
        val name = activity.resources.getResourceEntryName(layoutId).split('_')
            .joinToString("") { it.replaceFirstChar(Char::uppercaseChar) } + "Binding"
        return Class.forName(activity.packageName + ".databinding." + name)
            .getConstructor(View::class.java).newInstance(root) as T
    }
}
