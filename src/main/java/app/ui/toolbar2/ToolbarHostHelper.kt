package app.ui.toolbar2

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.resources3.ResourceIds
import app.theme.ColorRes
import app.theme.Icons
import app.theme.resolveColorAttr
import app.util2.ViewIds
import com.jalvolor.util.DialogUtils

/**
 * An editor screen that hosts its own toolbar (the lead editor): the navigation icon leaves the
 * screen, asking first when there are unsaved changes, and the toolbar's menu action is the
 * host's. The same rules as [ToolbarHost.ToolbarHostHelper], for hosts that are activities (whose
 * own onNavigateUp keeps them from implementing [ToolbarHost]).
 */
interface ToolbarHostHelper {

    fun hasMenuItem(): Boolean

    fun isNewLead(): Boolean

    fun showsCloseIcon(): Boolean

    fun onMenuAction()

    fun hasUnsavedChanges(): Boolean

    fun onNavigationIconClick()

    fun showMessageDialog()

    fun isNavigationVisible(): Boolean

    /** The system back press (setupToolbar routes it here). */
    fun handleBackPress()

    fun setupToolbar(toolbar: Toolbar, activity: Activity) {
        toolbar.navigationIcon =
            if (isNavigationVisible()) {
                ContextCompat.getDrawable(activity, if (showsCloseIcon()) Icons.closeIcon else Icons.navigationIcon)
                    ?.apply { setTint(activity.resolveColorAttr(ColorRes.navigationIconColor)) }
            } else {
                null
            }
        toolbar.setNavigationOnClickListener { navigateBack(activity) }
        (activity as? ComponentActivity)?.let { it.onBackPressedDispatcher.addCallback(it) { handleBackPress() } }
        toolbar.menu?.findItem(ViewIds.menuAction)?.isVisible = hasMenuItem()
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == ViewIds.menuAction) {
                onMenuAction()
                true
            } else {
                false
            }
        }
    }

    /** Leaves the screen; with unsaved changes only once the user confirms discarding them. */
    fun navigateBack(activity: Activity) {
        if (hasUnsavedChanges()) {
            DialogUtils.showConfirmationDialog(
                activity,
                activity.resources.getString(ResourceIds.discardChangesTitle),
                activity.resources.getString(ResourceIds.discardChangesMessage),
                {
                    onNavigationIconClick()
                    activity.finish()
                },
                null,
            )
        } else {
            activity.finish()
        }
    }
}
