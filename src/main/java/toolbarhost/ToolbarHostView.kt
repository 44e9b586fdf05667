package toolbarhost

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.jalvolor.R
import com.jalvolor.ui.activities.callsummary.ConfirmDiscardChangesDialogFragment

/**
 * A screen that owns its toolbar: its navigation icon, saving and leaving with unsaved changes.
 * Save runs the screen's own save (onNavigationIconClick); cancel asks to discard unsaved changes
 * (ConfirmDiscardChangesDialogFragment, answered through the screen's DiscardChangesListener)
 * and otherwise closes the screen.
 */
interface ToolbarHostView {

    fun canGoBack(): Boolean

    fun onNavigationIconClick()

    fun hasUnsavedChanges(): Boolean

    val isRootScreen: Boolean

    fun onNavigateUp()

    fun isSaveEnabled(): Boolean

    fun onBackPressed(): Boolean

    fun setupToolbarMenu(toolbar: Toolbar, activity: Activity) {
        toolbar.setNavigationOnClickListener {
            if (canGoBack()) {
                onNavigateUp()
            } else if (activity is FragmentActivity) {
                onCancelClick(activity)
            }
        }
    }

    fun onSaveClick(activity: Activity) {
        if (isSaveEnabled()) {
            onNavigationIconClick()
        }
    }

    fun onCancelClick(activity: FragmentActivity) {
        if (!hasUnsavedChanges()) {
            activity.finish()
            return
        }
        val dialog = ConfirmDiscardChangesDialogFragment()
        dialog.arguments = Bundle().apply {
            putInt("CONTENT", R.string.discard_changes_message)
            putInt("BUTTON_LABEL_NEGATIVE", R.string.keep_editing)
            putInt("BUTTON_LABEL_POSITIVE", R.string.discard)
        }
        // Shown as a child of the screen's fragment, so the dialog finds it as its
        // DiscardChangesListener.
        val fragmentManager = (this as? Fragment)?.childFragmentManager ?: activity.supportFragmentManager
        dialog.show(fragmentManager, "CONFIRM_DISCARD_CHANGES")
    }
}
