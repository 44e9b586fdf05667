/*
 * Queues snackbar requests in one of two ways. Immediate requests are posted as a SnackBarEvent on
 * the default EventBus. Delayed requests are stored as one pending event that a screen can read
 * through delayedSnackBar. Each setDelayed or showDelayed call replaces that event, and it stays
 * until clearDelayedSnackBar runs. Every request uses Snackbar.LENGTH_LONG, and setDesign styles
 * an already built Snackbar by adding to the margins its view already has.
 */
package snackbar

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import androidx.appcompat.content.res.AppCompatResources
import app.theme.ColorRes
import app.theme.Icons
import app.theme.resolveColorAttr
import org.greenrobot.eventbus.EventBus

/**
 * The process-wide singleton.
 */
object SnackBarManager {

    /**
     * Single pending slot, written only by the delayed methods and exposed read-only through
     * delayedSnackBar.
     */
    private var delayed: SnackBarEvent? = null
    val delayedSnackBar: SnackBarEvent? get() = delayed

    fun clearDelayedSnackBar() {
        delayed = null
    }

    /**
     * Unlike showSnackBar, the default extra bottom margin here is BOTTOM_MARGIN_FROM_FAB_DP
     * rather than 0.
     */
    fun setDelayedSnackBar(message: Int, marginBottomDp: Int = BOTTOM_MARGIN_FROM_FAB_DP) {
        delayed = SnackBarEvent(message, Snackbar.LENGTH_LONG, marginBottomDp = marginBottomDp)
    }

    fun showDelayedSnackBarButton(message: Int, buttonText: Int, buttonOnClickListener: View.OnClickListener) {
        delayed = SnackBarEvent(message, Snackbar.LENGTH_LONG, buttonText, buttonOnClickListener)
    }

    fun showSnackBar(message: Int, marginBottomDp: Int = 0) {
        // Delivered only to subscribers registered on the default EventBus at the moment of
        // posting; nothing is kept for later.
        EventBus.getDefault().post(SnackBarEvent(message, Snackbar.LENGTH_LONG, marginBottomDp = marginBottomDp))
    }

    fun showSnackBarButton(message: Int, buttonText: Int, buttonOnClickListener: View.OnClickListener) {
        EventBus.getDefault().post(SnackBarEvent(message, Snackbar.LENGTH_LONG, buttonText, buttonOnClickListener))
    }

    fun showSnackBarButton(
            message: Int,
            buttonText: Int,
            marginBottomDp: Int,
            buttonOnClickListener: View.OnClickListener
    ) {
        EventBus.getDefault().post(
                SnackBarEvent(
                        message,
                        Snackbar.LENGTH_LONG,
                        buttonText,
                        buttonOnClickListener,
                        marginBottomDp
                )
        )
    }

    fun showDelayedSnackBarButton(
            message: Int,
            buttonText: Int,
            marginBottomDp: Int,
            buttonOnClickListener: View.OnClickListener
    ) {
        delayed = SnackBarEvent(
                message,
                Snackbar.LENGTH_LONG,
                buttonText,
                buttonOnClickListener,
                marginBottomDp
        )
    }

        /**
         * Default extra bottom margin used by setDelayedSnackBar.
         */
        const val BOTTOM_MARGIN_FROM_FAB_DP = 192
        const val BOTTOM_MARGIN_FROM_BOTTOM_DP = 348

        /**
         * Applies the app's snackbar colors and background, an 8dp side and bottom margin,
         * and adds [marginBottomDp] to the bottom margin.
         */
        @JvmStatic
        fun setDesign(snackbar: Snackbar, context: Context, marginBottomDp: Int = 8) {
            val view = snackbar.view

            snackbar.setActionTextColor(context.resolveColorAttr(ColorRes.snackbarActionText))

            snackbar.setTextColor(context.resolveColorAttr(ColorRes.snackbarText))
            view.background = AppCompatResources.getDrawable(context, Icons.snackbarBackground)


            // 8dp converted to pixels and truncated. For example, at density 2.625 this is 21, so
            // with a bottom margin of 0 and marginBottomDp 8 the new bottom margin is 29.
            val margin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                context.resources.displayMetrics
            ).toInt()

            val layoutParams = view.layoutParams

            // Margins are added to the current ones, so styling the same snackbar twice widens
            // them again, while the top margin is left as is.
            if (layoutParams is CoordinatorLayout.LayoutParams) {
                val params: ViewGroup.MarginLayoutParams = layoutParams

                params.setMargins(
                    params.leftMargin + margin,
                    params.topMargin,
                    params.rightMargin + margin,
                    params.bottomMargin + margin + marginBottomDp
                )

                // Reassigning the params makes the view apply the changed margins.
                view.layoutParams = params
            } else {
                // Any layout params other than CoordinatorLayout's must be
                // FrameLayout.LayoutParams, or this cast throws ClassCastException.
                val params: FrameLayout.LayoutParams = layoutParams as FrameLayout.LayoutParams

                params.setMargins(
                    params.leftMargin + margin,
                    params.topMargin,
                    params.rightMargin + margin,
                    params.bottomMargin + margin + marginBottomDp
                )

                view.layoutParams = params
            }
        }
    }
