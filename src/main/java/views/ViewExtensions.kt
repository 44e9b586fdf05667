package views

import android.view.View
import app.view.ViewVisibilityUtils

/** Shows the view (VISIBLE). */
fun View.show() = ViewVisibilityUtils.show(this)

/** Hides the view (GONE). */
fun View.hide() = ViewVisibilityUtils.hide(this)

/** Shows the view when [visible], else hides it (GONE). */
fun View.setVisible(visible: Boolean) = ViewVisibilityUtils.setVisible(this, visible)
