package com.jalvolor.person.presentation.edit

import android.app.Activity
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.theme.ColorRes
import app.theme.Icons
import app.theme.resolveColorAttr
import app.ui.picker.ItemSelectionListener

/**
 * What the person edit screen's toolbar and save button ask of the screen: whether it is loading,
 * changed or blocked, and what to do on save, back, delete and a picked duplicate.
 */
interface PersonEditHost : ItemSelectionListener {
    fun confirmDelete()

    /** True while a new person is created. */
    fun isRootScreen(): Boolean

    /** True when the delete action is offered. */
    fun hasMenuItem(): Boolean
    fun hasUnsavedChanges(): Boolean

    /** Saves the person; the screen closes once it is saved. */
    fun onNavigationIconClick()
    fun isLoading(): Boolean
    fun shouldBlockSave(): Boolean
    fun showValidationErrors()
    fun onItemSelectedRemote(remoteOrganizationId: Long)

    /** A duplicate picked in the duplicates dialog. */
    override fun onItemSelected(remoteId: Long) = onItemSelectedRemote(remoteId)

    /** Whether a field the save needs is empty. */
    fun hasMissingFields(): Boolean = (this as? PersonEditFragment)?.viewModel?.hasMissingFields() ?: false

    /** Save: a blocked save or missing fields are explained; otherwise the person is saved. */
    fun navigateBack(activity: Activity) {
        if (isLoading()) return
        if (shouldBlockSave() || hasMissingFields()) showValidationErrors() else onNavigationIconClick()
    }

    /** Up or back: an unchanged existing person closes; anything else is saved as [navigateBack] does. */
    fun onBackPressed(activity: Activity) {
        when {
            isLoading() -> Unit
            !hasUnsavedChanges() && !isRootScreen() -> activity.finish()
            else -> navigateBack(activity)
        }
    }

    fun getNavigationIcon(activity: Activity): Drawable? =
        ContextCompat.getDrawable(activity, Icons.navigationIcon)?.apply {
            setTint(activity.resolveColorAttr(ColorRes.navigationIconColor))
        }
}
