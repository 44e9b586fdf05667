package app.view

import android.view.View
import com.facebook.shimmer.ShimmerFrameLayout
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

    @JvmStatic
    fun setEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
    }

    /** Stops the loading shimmer and hides it (the activity editor, once its content is bound). */
    @JvmStatic
    fun hideShimmer(shimmer: ShimmerFrameLayout) {
        shimmer.stopShimmer()
        hide(shimmer)
    }
}
