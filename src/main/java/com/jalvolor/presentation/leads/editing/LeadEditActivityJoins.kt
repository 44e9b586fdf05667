package com.jalvolor.presentation.leads.editing

import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.customfield2.CustomField
import app.customfield2.FieldValue
import app.customfield2.LeadCustomField
import app.customfields.CustomFieldActions
import app.dialer.CallAndMessageUIModel
import app.lead2.Lead
import app.lead2.LeadLabel
import app.lead2.LeadSource
import app.models.organization.Organization
import app.models.organization.Person
import app.navigation2.ScreenNavigator
import app.theme.AppTheme
import app.ui.warning.WarningBanner
import com.jalvolor.base.business.data.session.SessionTools
import com.jalvolor.base.presentation.currency.CurrencyActivity
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.base.presentation.view.common.MessageDialogMaterial
import com.jalvolor.base.presentation.view.owner.OwnerView
import com.jalvolor.base.presentation.visibleto.VisibleToBottomSheetLegacy
import com.jalvolor.common.util.ClipboardUtils
import com.jalvolor.common.util.customfields.CustomFieldsUtilsInterface
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Currency
import com.jalvolor.models.FeatureUsageCap
import com.jalvolor.presentation.leads.customfields.LeadCustomFieldsViewModel
import com.jalvolor.presentation.leads.editing.viewmodels.LeadEditingViewModel
import com.jalvolor.presentation.leads.label.LeadLabelsView
import com.jalvolor.uikit.util.FlowWithInitial
import com.jalvolor.util.CesSurveyType
import com.jalvolor.util.DialogUtils
import option.OptionListener
import org.kodein.di.direct
import org.kodein.di.instance
import router.args.ContactMethod
import router.args.LeadEditInitArgs
import router.args.LeadLabelsPickerInitArgs
import router.args.ShowCallAndMessageData
import theme.CuiTheme
import theme2.ThemeSpec
import visibility.CustomFieldVisibilityOption

// The names the lead editor (LeadEditActivity, View form) calls, joined to the members that do that
// work under other names.

// --- its arguments

/** Where the editor opens the lead labels picker from: a lead created or edited by hand. */
internal object LabelPickerOpening {
    val CREATE_OR_EDIT: LeadSource = LeadSource.MANUALLY_CREATED
}

/** A lead field the form shows on create unless it is switched off for the add form. */
internal val CustomField.isVisibleOnCreate: Boolean
    get() = isAddVisible()

internal val CesSurveyType.tag: String
    get() = getTag()

/** The lead being edited; null for a new lead. */
internal val LeadEditInitArgs.leadUuid: Long?
    get() = leadLocalId

/** The lead's local id as the recent items record it (null while a new lead is unsaved). */
internal val LeadEditInitArgs.draftId: Long?
    get() = leadLocalId

// --- what the screen reads from its base activity

internal val LeadEditActivity.navigator: ScreenNavigator
    get() = router

internal val LeadEditActivity.permissionChecker: UserSelfStorageHelper
    get() = userSelfStorageHelper

internal val LeadEditActivity.analyticsTracker: AnalyticsTracker
    get() = di.direct.instance()

/** The signed-in user, whose id the editor compares with a lead's owner. */
internal class CurrentUser(val id: Long)

internal val LeadEditActivity.currentUser: CurrentUser
    get() = CurrentUser(userSelfStorageHelper.getLong("user.id"))

/** The items the user lately opened or created, newest first, as (local id, type, synced). */
internal class RecentItems {
    private val items = ArrayDeque<Triple<Long?, String, Boolean>>()

    fun add(localId: Long?, type: String, isSynced: Boolean) {
        items.removeAll { it.first == localId && it.second == type }
        items.addFirst(Triple(localId, type, isSynced))
    }

    fun getAll(): List<Triple<Long?, String, Boolean>> = items.toList()
}

internal object LeadEditDataManager {
    val recentItems = RecentItems()
}

internal val LeadEditActivity.dataManager: LeadEditDataManager
    get() = LeadEditDataManager

// --- the navigator's screens under the names the editor opens them by

internal fun ScreenNavigator.openCesSurvey(activity: Activity, cesTag: String) = openGarsaNorScore(activity, cesTag)

/** The labels picker; its result comes back under request code 11001. */
internal fun ScreenNavigator.openLeadLabelsPicker(activity: FragmentActivity, args: LeadLabelsPickerInitArgs) =
    openLeadDetailsDialog(activity, args)

/** The linking screen at organization level; its result carries ORG_SQL_ID. */
internal fun ScreenNavigator.openOrganizationPicker(
    launcher: ActivityResultLauncher<Intent>,
    activity: Activity,
    openedFromContext: String,
) = openPickerForResult(launcher, activity, openedFromContext)

/** The linking screen at person level; its result carries PERSON_SQL_ID. */
internal fun ScreenNavigator.openPersonPicker(
    launcher: ActivityResultLauncher<Intent>,
    activity: Activity,
    openedFromContext: String,
) = openContactPickerForResult(launcher, activity, openedFromContext)

internal fun ScreenNavigator.openOrganizationDetails(activity: Activity, organizationLocalId: Long, openedFromContext: String) =
    openOrganizationDetailById(activity, organizationLocalId, openedFromContext)

// --- the editor's view model under the names the screen reads it by

internal fun LeadEditingViewModel.getLeadDraft(): LiveData<Lead?> = leadDraft

internal fun LeadEditingViewModel.getOriginalLead(): LiveData<Lead?> = originalLead

/** The title the lead was opened with (the stored title, or the one handed in for a new lead). */
internal fun LeadEditingViewModel.getTitleLive(): LiveData<String?> = originalLead.map { it?.title }

internal fun LeadEditingViewModel.getValueLive(): LiveData<Double?> = originalLead.map { it?.amount }

internal fun LeadEditingViewModel.getLeadLabelsLive(): LiveData<List<LeadLabel>?> = leadLabelsLive

internal fun LeadEditingViewModel.getOwnerIdLive(): LiveData<Long?> = ownerIdLive

internal fun LeadEditingViewModel.getSavedLeadIdLive(): LiveData<Long?> = localIdLive

/** The draft's organization (the view model keeps it under leadPerson). */
internal fun LeadEditingViewModel.getLeadOrganizationLive(): LiveData<Organization?> = leadPerson

/** The currencies and the draft's currency code. */
internal fun LeadEditingViewModel.getCurrenciesLive(): LiveData<Pair<List<Currency>, String?>> = ownersLive

/** The visibility levels and the draft's level. */
internal fun LeadEditingViewModel.getVisibilityGroups(): MutableLiveData<Pair<List<CustomFieldVisibilityOption>, Int?>> =
    visibilityGroups

internal fun LeadEditingViewModel.getOrgIdField(): LiveData<CustomField> = orgIdField

internal fun LeadEditingViewModel.getPersonIdField(): LiveData<CustomField> = personIdField

internal fun LeadEditingViewModel.getUserIdField(): LiveData<CustomField> = userIdField

internal fun LeadEditingViewModel.getValueField(): LiveData<CustomField> = valueField

internal fun LeadEditingViewModel.getVisibleToField(): LiveData<CustomField> = visibleToField

internal fun LeadEditingViewModel.getLabelField(): LiveData<CustomField> = labelField

internal fun LeadEditingViewModel.getFeatureUsageCap(): FlowWithInitial<FeatureUsageCap?> = dealLeadFlow

/** Whether the user may edit this lead: their own, a new one, or any with the permission. */
internal fun LeadEditingViewModel.canEditCurrentLead(): Boolean = isOwnerAllowed()

/** The editor always shows its navigation icon. */
internal fun LeadEditingViewModel.shouldShowNavigation(): Boolean = true

internal fun LeadEditingViewModel.clearOrganization() = resetAssociations()

internal fun LeadEditingViewModel.clearPerson() = resetOwnedFields()

/** The draft takes the values of the shown custom fields, merged by key into its own. */
@JvmName("setCustomFieldList")
internal fun LeadEditingViewModel.setCustomFields(fields: List<CustomField>) {
    val actions: CustomFieldActions = di.direct.instance()
    val current = leadDraft.value?.customFields ?: return
    setCustomFields(fields.fold(current) { values, field -> actions.mergeFields(values, field) })
}

// --- the custom fields' view models

/** The lead's shown custom fields (with their values applied). */
internal val LeadCustomFieldsViewModel.customFieldValuesLiveData: LiveData<List<CustomField>>
    get() = leadRelatedPersonsLiveData.map { items -> items.filterIsInstance<LeadCustomField>().map { it.customField } }

internal val LeadCustomFieldsViewModel.callActionEvent: LiveData<CallAndMessageUIModel>
    get() = activityCreateRequests

internal val LeadCustomFieldsViewModel.personDetailsEvent: LiveData<Long>
    get() = personIdLiveData

internal val LeadCustomFieldsViewModel.organizationDetailsEvent: LiveData<Long>
    get() = orgIdLiveData

internal val LeadCustomFieldsViewModel.uriEvent: LiveData<android.net.Uri>
    get() = mapUriLiveData

internal fun LeadCustomFieldsViewModel.clearNavigationEvent() = clearLiveData()

internal fun LeadCustomFieldsViewModel.selectCustomField(customField: CustomField) = onCustomFieldClicked(customField)

internal val CustomFieldViewModel.customFieldUpdateEvent: LiveData<CustomField?>
    get() = customFieldEvents

internal fun CustomFieldsUtilsInterface.copyToClipboard(value: String, context: Context) =
    ClipboardUtils.copyTextToClipboard(value, context)

// --- the views of its layout

internal fun OwnerView.setUser(userId: Long, entity: AnalyticsEntityType, isNew: Boolean) = bindOwner(userId, entity, isNew)

/** The user picker; the picked user comes back under request code 16003. */
internal fun OwnerView.openUserPicker(activity: Activity, restrictedUserIds: List<Long>) =
    openOwnerPicker(activity, restrictedUserIds)

internal fun LeadLabelsView.setOnLabelsClickListener(listener: () -> Unit) = initView(listener)

internal fun RecyclerView.bindAdapter(adapter: RecyclerView.Adapter<*>) {
    layoutManager = LinearLayoutManager(context)
    this.adapter = adapter
}

// --- dialogs and sheets

/** Asks to confirm [message]; [positive] runs on the confirming button. */
internal fun DialogUtils.show(
    context: Context,
    title: String,
    message: String,
    positive: Runnable,
    negative: DialogInterface.OnClickListener?,
) = showConfirmationDialog(context, title, message, { positive.run() }, negative)

internal fun MessageDialogMaterial.Companion.showMessage(
    fragmentManager: FragmentManager,
    titleResId: Int,
    messageResId: Int,
    dialogId: Int,
) = showMessageWithTitleAndButton(fragmentManager, messageResId, titleResId, dialogId)

/** The "visible to" sheet, themed from the app's stored theme setting. */
internal fun LeadEditActivity.VisibleToBottomSheetLegacy(
    session: SessionTools,
    selectedId: Int?,
    fieldOptions: List<CustomFieldVisibilityOption>,
    listener: OptionListener,
): VisibleToBottomSheetLegacy =
    com.jalvolor.base.presentation.visibleto.VisibleToBottomSheetLegacy(sharedSessionPrefs, selectedId, fieldOptions, listener)

internal fun CesSurveyType.shouldShow(session: SessionTools): Boolean = session.preferences?.let { shouldShow(it) } ?: false

internal fun CurrencyActivity.Companion.getCurrencyText(currency: Currency?): String = formatCurrencyLabel(currency)

// --- the call and message sheet

internal val CallAndMessageUIModel.personIds: List<Long>
    get() = participantsIdList + listOfNotNull(personLocalId)

internal val CallAndMessageUIModel.actionType: ContactMethod
    get() = dialogType

internal val CallAndMessageUIModel.organizationId: Long?
    get() = orgLocalId

internal val CallAndMessageUIModel.name: String?
    get() = customNumberTitle

internal fun CallActionsProvider.showCallAndMessageOptions(
    activity: FragmentActivity,
    fragmentManager: FragmentManager,
    data: ShowCallAndMessageData,
) = showCallAndMessage(activity, fragmentManager, data)

/** The sheet's arguments for the people and organization a field's call or message names. */
internal fun ShowCallAndMessageData(
    personIds: List<Long>,
    actionType: ContactMethod,
    screenType: String,
    organizationId: Long?,
    organizationName: String?,
    personName: String?,
): ShowCallAndMessageData =
    ShowCallAndMessageData(
        contactsId = personIds,
        dialogType = actionType,
        callContext = screenType,
        orgLocalId = organizationId,
        customNumberTitle = personName ?: organizationName,
    )

// --- theme

internal val SessionTools.themeMode: CuiTheme
    get() = preferences?.cuiTheme ?: CuiTheme.LIGHT

internal val AppTheme.textTheme: ThemeSpec
    get() = composeTheme

@Composable
internal fun JalvolorTheme(appTextTheme: ThemeSpec, content: @Composable () -> Unit) =
    theme2.JalvolorTheme(appTextTheme, content)

/** Shown on another user's lead when the user may not edit other users' leads. */
@Composable
internal fun EditingWarningBannerComposable() {
    WarningBanner(warningText = stringResource(com.jalvolor.R.string.no_edit_permission))
}
