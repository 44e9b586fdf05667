package views

import android.view.View

/** Shows the view when [condition] holds, else hides it (GONE). */
fun View.showIf(condition: Boolean) {
    visibility = if (condition) View.VISIBLE else View.GONE
}
