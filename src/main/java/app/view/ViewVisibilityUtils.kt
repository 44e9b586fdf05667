package app.view

import android.view.View
import com.jalvolor.uikit.util.setGone
import com.jalvolor.uikit.util.setVisible

/**
 * Shows and hides views for the screens that call these as static helpers; hidden views are gone.
 */
object ViewVisibilityUtils {
    @JvmStatic
    fun show(view: View) = view.setVisible()

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = if (visible) show(view) else hide(view)

    @JvmStatic
    fun hide(view: View) = view.setGone()
}
