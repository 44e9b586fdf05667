package com.jalvolor.person.presentation.edit

import analytics.AnalyticsFacade
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import android.content.Intent
import app.customfield2.CustomFieldOption
import app.models.organization.Organization
import app.ui.list.LabelRow as LabelsRow
import app.ui.warning.WarningBanner as KitWarningBanner
import app.ui2.EditRowView as KitEditRowView
import ui.association.AssociationContact as AssociationRow
import analytics.ItemEvents
import analytics.PersonEvents
import android.app.Activity
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import app.config.CustomFieldsNavigator
import app.customfield2.CustomField
import app.navigation2.ScreenNavigator
import app.theme.AppTheme
import app.ui.picker.ItemPickerDialog
import app.ui.picker.ItemPickerDialogProvider
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.base.presentation.view.common.ToggleView
import com.jalvolor.base.presentation.view.owner.OwnerView
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.util.DialogUtils
import router.args.ContactMethod
import router.args.ShowCallAndMessageData
import theme.CuiTheme
import theme2.ThemeSpec

// The names the person edit screen (activity and fragment) calls, joined to the members that do
// the work under other names.

/** The theme the user chose. */
internal val FeatureFlagStore.themeMode: CuiTheme
    get() = cuiTheme

internal fun AppTheme.toThemeSpec(): ThemeSpec = composeTheme

internal fun BaseAuthedFragment.getAnalytics(): AnalyticsFacade = analyticsManager

internal fun AnalyticsFacade.personEvents(): PersonEvents = personEvents

/** The duplicates dialog was opened with [count] similar persons. */
internal fun PersonEvents.onDuplicatesOpened(count: Int) = logDuplicateSuggestionsOpened(count)

internal fun PersonEditFragment.openScreen(): ScreenNavigator = router

/** Clears the owner row until the person's owner is bound. */
internal fun OwnerView.reset() = bindOwner(null, AnalyticsEntityType.PERSON, false)

internal fun ToggleView.setChecked(checked: Boolean) = setToggled(checked)

internal fun CustomField.isHidden(): Boolean = isHidden

/** Whether the field is offered when a person is added. */
internal val CustomField.isAddVisible: Boolean
    get() = isAddVisible()

internal fun UserSelfStorageHelper.canModifyOwnerFor(permission: Permission): Boolean = hasPermission(permission)

internal fun DialogUtils.showConfirmDialog(
    activity: Activity,
    title: String?,
    message: String,
    onConfirm: () -> Unit,
    onCancel: DialogInterface.OnClickListener?,
) = showConfirmationDialog(activity, title, message, onConfirm, onCancel)

/** The custom field the host's field editor returned, which the fragment applies. */
internal fun PersonEditActivity.getSharedViewModel(): CustomFieldsNavigator = presenter

internal fun CustomFieldsNavigator.getSelectedCustomField(): LiveData<CustomField?> = customFieldsState

internal fun CallActionsProvider.showCallAndMessage(
    parentActivity: Activity,
    fragmentManager: FragmentManager,
    data: ShowCallAndMessageData,
) = showCallAndMessage(parentActivity, fragmentManager, data)

/** The call/message sheet for one [number], titled [label]. */
internal fun ShowCallAndMessageData(direction: ContactMethod, number: String, label: String?): ShowCallAndMessageData =
    ShowCallAndMessageData(dialogType = direction, customNumber = number, customNumberTitle = label)

/** Opens a tapped custom field's own editor. */
internal fun ScreenNavigator.openCustomField(activity: FragmentActivity, customField: CustomField) =
    openCustomFieldEditor(activity, customField)

internal fun BaseAuthedActivity.getAnalyticsManager3(): AnalyticsFacade = analyticsManager

/** The item screen was opened from [openedFromContext]. */
internal fun ItemEvents.logVisitDetailsPageEvent(openedFromContext: String, entityName: String, isArchived: Boolean) =
    trackItemArchived(openedFromContext, entityName, isArchived)

internal val ItemPickerDialogProvider.dialog: ItemPickerDialog
    get() = getDialog()

/** Whether calls with the person are logged at all: the person's call-logging toggle shows only then. */
internal val FeatureFlagStore.isOfflineReady: Boolean
    get() = isAnyCallLoggingEnabled

internal val Organization.remoteId: Long?
    get() = getJalvolorId()

internal val Organization.isNameEmpty: Boolean
    get() = isNameEmpty()

/** Opens the organization picker; the picked organization comes back to [launcher]. */
internal fun ScreenNavigator.openOrganizationPicker(
    launcher: ActivityResultLauncher<Intent>,
    activity: Activity,
    openedFromContext: String,
) = openPickerForResult(launcher, activity, openedFromContext)

@Composable
internal fun WarningBanner(message: String) = KitWarningBanner(warningText = message)

/** The "visible to" row: [label] with the level's icon; a tap runs [onRowClick]. */
@Composable
internal fun EditRowView(
    titleResId: Int,
    label: String,
    lines: Int,
    maxFontSizeLines: Int,
    iconResId: Int?,
    isEnabled: Boolean,
    onRowClick: () -> Unit,
) {
    KitEditRowView(iconName = titleResId, value = label, borderSide = lines, iconId = iconResId, clickable = isEnabled, onClick = onRowClick)
}

/** The labels row: the chosen [options]; a required row is bold. */
@Composable
internal fun LabelRow(
    options: List<CustomFieldOption>?,
    onClickRow: () -> Unit,
    isReadOnly: Boolean,
    required: Boolean,
    formHasBeenAttemptedToSubmit: Boolean,
) {
    LabelsRow(list = options, onClick = onClickRow, isBold = required, isEnabled = !isReadOnly)
}

/**
 * The linked organization row: [name] (or the empty row, marked when a required organization is
 * missing after a save was tried); a tap runs [onClickedDetails], the trailing action
 * [onClickedAdd] while [allowAdding].
 */
@Composable
internal fun AssociationContact(
    inactive: Boolean,
    name: String?,
    allowAdding: Boolean,
    leadMakesBecomingContactRequired: Boolean,
    fieldMandatory: Boolean,
    formHasBeenAttemptedToSubmit: Boolean,
    allowNavigation: Boolean,
    isEditable: Boolean,
    onClickedDetails: () -> Unit,
    onClickedAdd: () -> Unit,
) {
    AssociationRow(
        isSelected = name != null,
        text = name,
        showAsterisk = fieldMandatory || leadMakesBecomingContactRequired,
        isError = fieldMandatory && formHasBeenAttemptedToSubmit && name.isNullOrEmpty(),
        isEnabled = isEditable && !inactive,
        onClick = onClickedDetails,
        onClear = { if (allowAdding) onClickedAdd() },
    )
}
