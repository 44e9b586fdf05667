package com.jalvolor.presentation.leads.convert.to.deal

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.customfield2.CustomField
import app.customfield2.FieldValue
import app.customfield2.GroupedItem
import app.customfield2.LeadCustomField
import app.dialer.CallAndMessageUIModel
import app.linkedentity.LinkedEntityUiModel
import app.navigation2.ScreenNavigator
import app.pipeline.PipelineStage
import app.theme.AppTheme
import com.jalvolor.base.business.data.session.SessionTools
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.currency.CurrencyActivity
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.base.presentation.view.association.AssociationLinkingView
import com.jalvolor.base.presentation.view.owner.OwnerView
import com.jalvolor.common.util.ClipboardUtils
import com.jalvolor.common.util.customfields.CustomFieldsUtilsInterface
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.customfield.fragments.CustomFieldsView
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Currency
import com.jalvolor.models.DealStatus
import com.jalvolor.presentation.leads.customfields.LeadCustomFieldsViewModel
import com.jalvolor.util.CesSurveyType
import androidx.fragment.app.FragmentManager
import leadadapters.LeadCustomFieldsAdapter
import router.args.PipelineSelectorArgs
import router.args.ShowCallAndMessageData
import router.args.UserPickerResultArgs
import theme.CuiTheme
import theme2.ThemeSpec
import visibility.CustomFieldVisibilityOption

// The names the lead conversion screen (TaltaTraToDealActivity) calls its screen base, navigator,
// views and view models by, joined to the members that stand under other names.

/** The screen navigator (the base's router), under the name the screen calls it by. */
internal val BaseAuthedActivity.navigator: ScreenNavigator
    get() = router

/** The signed-in user's permissions (the user's own record), which the visibility row checks. */
internal val BaseAuthedActivity.permissionChecker: SelfStorage
    get() = userSelfStorageHelper

/** Links a person: the person-level linking screen, whose result comes back under [requestCode]. */
internal fun ScreenNavigator.pickPerson(activity: Activity, requestCode: Int, openedFromContext: String) =
    openDealListForResult(activity, requestCode, openedFromContext)

/** Links an organization: the organization-level linking screen, answered under [requestCode]. */
internal fun ScreenNavigator.pickOrganization(activity: Activity, requestCode: Int, openedFromContext: String) =
    openActivityListForResult(activity, requestCode, openedFromContext)

internal fun ScreenNavigator.openOrganizationDetails(activity: Activity, organizationId: Long, openedFromContext: String) =
    openOrganizationDetailById(activity, organizationId, openedFromContext)

/** The pipeline selector; its result comes back under request code 17004. */
internal fun ScreenNavigator.openPipelineSelector(activity: Activity, args: PipelineSelectorArgs) =
    openOrganizationDetails(activity, args)

/** The theme the session's user chose, light when the session keeps no preferences. */
internal val SessionTools.themeSetting: CuiTheme
    get() = preferences?.cuiTheme ?: CuiTheme.LIGHT

internal val AppTheme.palette: ThemeSpec
    get() = composeTheme

internal fun CesSurveyType.shouldShow(session: SessionTools): Boolean =
    session.preferences?.let { shouldShow(it) } ?: false

internal val CesSurveyType.tag: String
    get() = getTag()

/** The visibility level an option stands for. */
internal val CustomFieldVisibilityOption.value: Int?
    get() = id

internal fun Int.getVisibleToResId(): Int = com.jalvolor.uikit.util.getVisibleToResId(this)

/** The lead's field values the conversion sends with the deal. */
internal val LeadCustomFieldsViewModel.fieldFetchResults: MutableLiveData<List<FieldValue>>
    get() = customFieldsLiveData

internal val LeadCustomFieldsViewModel.organizationIdLiveData: MutableLiveData<Long>
    get() = orgIdLiveData

/** The value the field editor returned. */
internal fun CustomField.setValue(newValue: String?) {
    value = newValue
}

/** The field last handed to updateCustomField: the one whose editor is open. */
internal val CustomFieldViewModel.selectedCustomField: LiveData<CustomField?>
    get() = customFieldsState

internal fun CustomFieldsUtilsInterface.copyToClipboard(value: String, context: Context) =
    ClipboardUtils.copyTextToClipboard(value, context)

internal fun CallActionsProvider.showCallAndMessage(
    activity: Activity,
    fragmentManager: FragmentManager,
    data: ShowCallAndMessageData,
) = showCallAndMessage(activity, fragmentManager, showCallAndMessageData = data)

internal val UserPickerResultArgs.userJalvolorId: Long?
    get() = userId

internal fun CurrencyActivity.Companion.currencyName(currency: Currency?): String = formatCurrencyLabel(currency)

/** The owner row: shows the owner of [ownerId] for an item of [entityType]. */
internal fun OwnerView.setSelectedDeal(ownerId: Long?, entityType: AnalyticsEntityType, isCreate: Boolean) =
    bindOwner(ownerId, entityType, isCreate)

/** Opens the owner picker, with [restrictedUserIds] not to be chosen. */
internal fun OwnerView.onClick(activity: Activity, restrictedUserIds: List<Long>) =
    openOwnerPicker(activity, restrictedUserIds)

/** The linking row starts empty (its placeholder) until a person or organization is linked. */
internal fun AssociationLinkingView.initView() = setupEmptyState()

internal fun AssociationLinkingView.setUnlinkListener(listener: () -> Unit) {
    unlinkListener = listener
}

internal fun AssociationLinkingView.setLinkedEntity(model: LinkedEntityUiModel) = bindModel(model)

/** The lead's grouped field rows (the lead custom fields' view model's list): the adapter shows their fields. */
internal fun LeadCustomFieldsAdapter.submitList(items: List<GroupedItem>) =
    submitList(items.filterIsInstance<LeadCustomField>().map { it.customField })

@Suppress("UNCHECKED_CAST")
internal fun CustomFieldsView.renderList(adapter: RecyclerView.Adapter<*>) =
    setupList(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder?>)

/** The stage row of the stage whose server id is [selectedStageId], with the stage chosen handed to [onSelect]. */
@Composable
internal fun DealStageSelector(
    subtitle: String?,
    stageList: List<PipelineStage>,
    selectedStageId: Long?,
    dealStatus: DealStatus,
    onSelect: (PipelineStage) -> Unit,
) = app.ui.dealstage.DealStageSelector(subtitle, stageList, selectedStageId, dealStatus, onStageChange = onSelect)

/** The stage's identifiers (its jalvolorId is the server id the deal takes). */
internal val PipelineStage.details: PipelineStage
    get() = this
