package com.jalvolor.organization.presentation.edit

import android.app.Activity
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.theme.ColorRes
import app.theme.Icons
import app.theme.resolveColorAttr
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import org.kodein.di.DI

/**
 * What the organization edit screen's toolbar asks of the screen: whether its edits are valid,
 * changed and being saved, and what to do on save, back and delete.
 */
interface OrganizationEditHost : BaseAuthedFragment.ToolbarActionListener {
    /** The toolbar's action (the host activity closing the screen): as up. */
    override fun onAction() = navigateBack()

    /** True when the delete action is offered. */
    fun readOnly(): Boolean
    fun discardChanges()
    fun isSaving(): Boolean
    fun isNegativeScenario(): Boolean
    fun isValid(): Boolean
    fun userMadeChanges(): Boolean
    fun navigateBack()

    /** Explains why the edits can't be saved (or asks whether to drop them). */
    fun onBackPressed()
    fun showDeleteConfirmDialog()
    fun onLabelSelected(remoteId: Long)
    fun fragmentModule(): DI.Builder.() -> Unit

    /** Starts saving the edits; the screen closes once they are saved. */
    fun save()

    /**
     * Up or back: an unchanged existing organization closes, valid edits are saved, anything else
     * goes to [onBackPressed].
     */
    fun onNavigationClicked(activity: Activity) {
        when {
            isSaving() -> Unit
            !userMadeChanges() && !isNegativeScenario() -> activity.finish()
            else -> saveChanges(activity)
        }
    }

    fun saveChanges(activity: Activity) {
        if (isSaving()) return
        if (isValid()) save() else onBackPressed()
    }

    fun navigationIcon(activity: Activity): Drawable? =
        ContextCompat.getDrawable(activity, Icons.navigationIcon)?.apply {
            setTint(activity.resolveColorAttr(ColorRes.navigationIconColor))
        }
}
