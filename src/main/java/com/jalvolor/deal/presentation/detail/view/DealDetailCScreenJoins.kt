package com.jalvolor.deal.presentation.detail.view

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import app.navigation.NavigationEvent
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import app.calling.CallerInterface
import app.deals.ui.DealDetailsHeaderUIModel
import app.navigation.AppNavigator
import app.router.screen.Screen
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailAction
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailViewModel
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.uikit.compose.ui.FieldsListScreen
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import dealheader.EmptyDealDetailsHeader
import entities.LinkedEntity
import androidx.compose.ui.res.stringResource
import strings.R
import kotlinx.coroutines.flow.Flow
import router.args.DealDetailsInitArgs
import router.args.OrganizationDetailsArgs
import router.args.PersonDetailsArgs

/*
 * DealDetailCScreen's names for what stands under other names (rule 1): the screen's view model
 * (DealDetailViewModel, which DealDetailViewModel2 implements), the navigator, the header and the pages.
 */

/** The sheet the deal details screen shows while bottomSheetVisible: the view model's current row. */
typealias DealBottomSheetType = DealDetailRow

/** The view model's navigation events handed to the navigator (app.navigation.NavigationHandler). */
internal object NavigationHandler {
    @Composable
    fun handleNavigation(
        navigator: AppNavigator,
        events: Flow<NavigationEvent>,
        launchers: Map<String, ManagedActivityResultLauncher<Intent, ActivityResult>>,
    ) = app.navigation.NavigationHandler(navigator, events, launchers)
}

/** An activity ([value]) or entity ([detailsId]) the deal details open once; -1 stands for none. */
data class PendingOpen(val value: Long = -1L, val detailsId: Long = -1L)

internal val DealDetailViewModel.unfilledFieldsCount: Flow<CustomFieldRepository.UnfilledCounts> get() = fieldsCount

internal val DealDetailViewModel.defaultDealDetails: DealDetailsHeaderUIModel get() = EmptyDealDetailsHeader

internal fun DealDetailViewModel.refresh() = refreshDeal()

/** The call sheet's and message sheet's options, as the view model's own call sheet builds them. */
internal fun DealDetailViewModel.getCallItems(context: Context): List<CallSheetItem> = getCallSheetActions(context)

internal fun DealDetailViewModel.getMessageItems(context: Context): List<CallSheetItem> = getCallSheetDialItems(context)

internal fun DealDetailViewModel.getCustomCallItems(context: Context, phone: CallSheetItem.PhoneCallOption): List<CallSheetItem> =
    getCallSheetItemsForPhone(context, phone)

/** The callers (phone, calling apps) the call sheet offers. */
internal fun DealDetailViewModel.getCallActions(context: Context): List<CallerInterface> = getRelatedDeals(context)

internal fun CustomFieldRepository.UnfilledCounts.getRequiredUnfilledCount(): Int = requiredCount

internal fun CustomFieldRepository.UnfilledCounts.getTotalUnfilledCount(): Int = totalUnfilledCount

/** A won or lost deal the user may edit can be reopened. */
internal val DealDetailsHeaderUIModel.canOpenDeal: Boolean get() = canEditThisDeal && status != DealStatus.OPEN

@Composable
internal fun TimelineScreenProvider.Content(navigator: AppNavigator, listState: LazyListState) = TimelineScreen(navigator, listState)

@Composable
internal fun FieldsListScreen.Content(navigator: AppNavigator, listState: LazyListState) = show(navigator, listState)

internal fun AppNavigator.getNavController(): NavHostController? = navController

internal fun AppNavigator.openPerson(deal: DealDetailsHeaderUIModel) {
    deal.person?.let { navigateToDestination(Screen.PersonDetails(PersonDetailsArgs(it.localId, OPENED_FROM))) }
}

internal fun AppNavigator.openOrganization(deal: DealDetailsHeaderUIModel) {
    deal.organization?.let { navigateToOrganizationDetails(OrganizationDetailsArgs(it.localId, OPENED_FROM)) }
}

internal fun AppNavigator.navigateToDetails(dealLocalId: Long, openedFromContext: String) = navigateToDealDetails(DealDetailsInitArgs(dealLocalId, openedFromContext))

private const val OPENED_FROM = "deal detail"

/** The deal header (DealDetailsHeaderWidgetMotion) under the screen's name. */
@Composable
internal fun DealDetailsHeader(
    uiModel: DealDetailsHeaderUIModel,
    onEvent: (DealDetailAction) -> Unit,
    fieldsCount: CustomFieldRepository.UnfilledCounts,
    progress: MutableState<Float>,
    onPersonClick: () -> Unit,
    onOrganizationClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
    onBackClick: () -> Unit,
) = DealDetailsHeaderWidgetMotion(uiModel, onEvent, fieldsCount, progress, onPersonClick, onOrganizationClick, content, onBackClick)

/** The screen's one-off dialogs: the open-deals limit reached when reopening. */
@Composable
internal fun DealDetailEffects(viewModel: DealDetailViewModel) = OpenDealsLimitReachedDialog(viewModel)

/** What the header's linked person or organization row notes under its name: that it is inactive. */
internal val LinkedEntity.subtitle: String?
    @Composable get() = if (isInactive) stringResource(R.string.inactive_name_format, name) else null

/** The picture of the header's linked person or organization row. */
internal val LinkedEntity.avatar: Int get() = if (isPerson) R.drawable.ic_person else R.drawable.ic_organization
