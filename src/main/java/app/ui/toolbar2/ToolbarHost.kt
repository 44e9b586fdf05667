package app.ui.toolbar2

import android.app.Activity
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.jalvolor.util.DialogUtils
import app.resources3.ResourceIds
import app.theme.ColorRes
import app.theme.Icons
import app.theme.resolveColorAttr
import app.util2.ViewIds

interface ToolbarHost {

    fun hasMenuItem(): Boolean

    fun onMenuAction()

    fun onNavigationIconClick()

    fun hasUnsavedChanges(): Boolean

    fun isRootScreen(): Boolean

    fun isNavigationVisible(): Boolean

    fun onDiscardConfirmed()

    fun onNavigateUp(): Boolean

    fun getNavigationIcon(activity: Activity): Drawable?

    fun handleBackPress(activity: Activity)

    fun isFinishing(): Boolean

    /** The toolbar's navigation icon, its click (back) and its menu action (ToolbarHostHelper.setupToolbar). */
    fun setupToolbarNavigation(toolbar: Toolbar, activity: Activity) = ToolbarHostHelper.setupToolbar(this, toolbar, activity)

    /** A tap on the screen's own navigation or save control (ToolbarHostHelper.handleNavigation). */
    fun handleNavigation(activity: Activity) = ToolbarHostHelper.handleNavigation(this, activity)

    /** Whether the toolbar shows a second action besides the menu one; none unless the screen says so. */
    fun hasSecondaryAction(): Boolean = false

    /** Asks before unsaved changes are dropped; screens that ask in their own way override it. */
    fun showDiscardChangesDialog() {}

    object ToolbarHostHelper {
        @JvmStatic
        fun getDrawable(
            host: ToolbarHost,
            activity: Activity
        ): Drawable? {
            // The icon and its colour come from the theme, and the host is not consulted. If no
            // drawable is found, nothing is tinted and null is returned.
            val navIcon = ContextCompat.getDrawable(
                activity,
                Icons.navigationIcon
            )
            // The tint is resolved even when the icon is missing.
            val tint = activity.resolveColorAttr(ColorRes.navigationIconColor)

            navIcon?.setTint(tint)
            return navIcon
        }
        @JvmStatic
        fun onStart(host: ToolbarHost) {}
        @JvmStatic
        fun setupToolbar(host: ToolbarHost,toolbar : Toolbar, activity: Activity) {
            // A host can return null here, which leaves the toolbar with no navigation icon.
            toolbar.navigationIcon = host.getNavigationIcon(activity)
            // A navigation click goes to handleBackPress, not to handleNavigation.
            toolbar.setNavigationOnClickListener { host.handleBackPress(activity) }

            // If the menu lacks this item, its visibility is left as it was.
            val menuItem = toolbar.menu?.findItem(ViewIds.menuAction)
            menuItem?.isVisible = host.hasMenuItem()

            // Returning true consumes the click, and returning false lets other items be handled
            // elsewhere.
            toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == ViewIds.menuAction) {
                    host.onMenuAction()
                    true
                } else {
                    false
                }
            }
        }
        @JvmStatic
        fun handleBackPress(host: ToolbarHost, activity: Activity) {
            // With unsaved changes, the activity finishes only after the user confirms. The cancel
            // listener is null, so cancelling keeps the activity open.
            if (host.hasUnsavedChanges()) {
                DialogUtils.showConfirmationDialog(
                    activity,
                    activity.resources.getString(ResourceIds.discardChangesTitle),
                    activity.resources.getString(ResourceIds.discardChangesMessage),
                    {
                        // onDiscardConfirmed runs before finish(), while the activity is still
                        // alive.
                        host.onDiscardConfirmed()
                        activity.finish()
                    },
                    null
                )
            } else {
                activity.finish()
            }
        }
        @JvmStatic
        fun handleNavigation(host: ToolbarHost, activity: Activity) {
            // When navigation is hidden or the host is finishing, control goes to onNavigateUp
            // instead.
            if (host.isNavigationVisible() && !host.isFinishing()) {
                // When this is true, the click goes to the host. Only a non-root screen without
                // unsaved changes finishes directly.
                val shouldFinish = host.hasUnsavedChanges() || host.isRootScreen()
                if (shouldFinish) {
                    host.onNavigationIconClick()
                } else {
                    activity.finish()
                }
            } else {
                host.onNavigateUp()
            }
        }
    }
}
