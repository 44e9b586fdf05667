package extensions

import android.view.View
import views.hide as hideView
import views.setVisible as setViewVisible
import views.show as showView

/** Shows the view (VISIBLE). */
fun View.show() = showView()

/** Hides the view (GONE). */
fun View.hide() = hideView()

/** Shows the view when [visible], else hides it (GONE). */
fun View.setVisible(visible: Boolean) = setViewVisible(visible)
