/*
 * Builds a paged list of deals and leads for one organization or person and places a summary
 * header before each status group. Each page emission from the repository is mapped to list items,
 * and six summaries (count and total) are loaded so that headers can be inserted between items
 * wherever the group changes. The result is exposed once through a StateFlow. Clicks come in
 * through onEvent and leave as navigation events on a channel that the screen collects.
 */
package com.jalvolor.deal.presentation.saleslist

import app.navigation.NavigationEvent
import router.args.DealDetailsInitArgs
import router.args.LeadDetailsInitArgs
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.TerminalSeparatorType
import androidx.paging.insertSeparators
import androidx.paging.map
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Currency
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.util.CurrencyAmountFormatter
import formatting.MonetaryFormatter
import app.dortelin.SalesSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * entityType decides both which repository query feeds the list and which context string is passed
 * when navigating; only ORG is treated as an organization, and every other value is treated as a
 * person.
 */
class SalesListViewModel(
    override val di: DI,
    val entityId: Long,
    val entityType: AnalyticsEntityType,
) : ViewModel(),
    DIAware {
    /**
     * Kodein resolves these delegates on first access, but they must be declared above
     * mutableState, because its initializer calls createSummaryFlow, which reads dealRepository
     * straight away.
     */
    private val sessionPrefs: SessionPrefs by instance()
    private val dealRepository: DealRepository by instance()
    private val currencyRepository: CurrencyRepository by instance()
    private val monetaryFormatter: MonetaryFormatter by instance()
    private val leadValueMapper: CurrencyAmountFormatter by instance()

    /**
     * A default Channel has no buffer, so send suspends until the collector of events takes the
     * value, and each event reaches only one collector.
     */
    private val eventChannel = Channel<NavigationEvent>()
    val events = eventChannel.receiveAsFlow()

    /**
     * The paging flow is created once, during construction, and the state only ever holds this one
     * flow.
     */
    private val mutableState = MutableStateFlow(SalesListState(pages = createSummaryFlow()))
    val uiState: StateFlow<SalesListState> = mutableState.asStateFlow()

    /**
     * For every PagingData emission, the selected currency and all six summaries are fetched
     * again, so header counts and totals follow each refresh of the list.
     */
    private fun createSummaryFlow(): Flow<PagingData<SalesListItem>> {
        val flow =
            if (entityType == AnalyticsEntityType.ORG) {
                dealRepository.getPagedDealsForOrganization(entityId)
            } else {
                dealRepository.getPagedDealsForPerson(entityId)
            }
        return flow
            .map { pagingData ->
                val defaultCurrency = currencyRepository.getSelectedCurrency()

                // These use section 0 with a concrete status; a null status with section 0, 1 or 2
                // gives the totals that the headers use for open leads, archived deals and
                // archived leads.
                val openSummary: SalesSummary =
                    dealRepository.getDealSummary(entityId = entityId, entityType = entityType, status = DealStatus.OPEN, section = 0)
                val wonSummary: SalesSummary =
                    dealRepository.getDealSummary(entityId = entityId, entityType = entityType, status = DealStatus.WON, section = 0)
                val lostSummary: SalesSummary =
                    dealRepository.getDealSummary(entityId = entityId, entityType = entityType, status = DealStatus.LOST, section = 0)
                val leadSummary: SalesSummary =
                    dealRepository.getDealSummary(entityId = entityId, entityType = entityType, status = null, section = 0)
                val dealArchivedSummary: SalesSummary =
                    dealRepository.getDealSummary(entityId = entityId, entityType = entityType, status = null, section = 1)
                val leadArchiveSummary: SalesSummary =
                    dealRepository.getDealSummary(entityId = entityId, entityType = entityType, status = null, section = 2)

                // Each row carries its own amount, formatted with that row's own currency, while
                // the headers use the selected currency.
                pagingData
                    .map { dealLeadResult ->
                        SalesListItem.DealLeadItem(
                            dealLeadResult,
                            leadValueMapper
                                .formatNonZeroAmount(dealLeadResult.value, dealLeadResult.currency),
                        )
                    }.insertSeparators(TerminalSeparatorType.SOURCE_COMPLETE) { before, after ->
                        buildSummaryHeader(
                            before = before,
                            after = after,
                            openSummary = openSummary,
                            defaultCurrency = defaultCurrency,
                            wonSummary = wonSummary,
                            lostSummary = lostSummary,
                            leadSummary = leadSummary,
                            dealArchivedSummary = dealArchivedSummary,
                            leadArchiveSummary = leadArchiveSummary,
                        )
                    }
            }.flowOn(Dispatchers.Default)
    }

    // Returns a section header when the item after the separator starts a new status group.
    private fun buildSummaryHeader(
        before: SalesListItem?,
        after: SalesListItem?,
        openSummary: SalesSummary,
        defaultCurrency: Currency?,
        wonSummary: SalesSummary,
        lostSummary: SalesSummary,
        leadSummary: SalesSummary,
        dealArchivedSummary: SalesSummary,
        leadArchiveSummary: SalesSummary,
    ): SalesListItem.DealLeadTitleItem? {
        // A null before means the separator is at the start of the list; a null after means it is
        // at the end, and then no header is produced.
        val beforeResult = (before as? SalesListItem.DealLeadItem)?.dealLeadResult
        val afterResult = (after as? SalesListItem.DealLeadItem)?.dealLeadResult

        // The open-deal header appears only at the very start of the list. For example, before =
        // null and after = an OPEN deal that is not archived gives OPEN_DEALS, while an OPEN deal
        // that follows any other item gets no header.
        val shouldShowOpenDealHeader =
            beforeResult == null && afterResult?.status == DealStatus.OPEN && !afterResult.isArchived
        // A header appears only where the status changes to WON. For example, before = OPEN deal
        // and after = WON deal gives WON_DEALS, while WON followed by WON gives none.
        val shouldShowWonDealHeader =
            beforeResult?.status != DealStatus.WON && afterResult?.status == DealStatus.WON && !afterResult.isArchived
        val shouldShowLostDealHeader =
            beforeResult?.status != DealStatus.LOST && afterResult?.status == DealStatus.LOST && !afterResult.isArchived

        // The middle test is true when the previous row is missing or is a deal. For example,
        // before = LOST deal and after = a lead that is not archived gives OPEN_LEADS, while lead
        // followed by lead gives no header.
        val shouldShowLeadListHeader =
            afterResult != null &&
                (beforeResult?.status != null || beforeResult == null) &&
                afterResult.status == null &&
                !afterResult.isArchived
        // The archived-deal header appears at the first archived deal that follows a non-archived
        // row or the start of the list.
        val shouldShowArchivedDealListHeader =
            afterResult != null &&
                (beforeResult == null || !beforeResult.isArchived) &&
                afterResult.status != null &&
                afterResult.isArchived
        // The archived-lead header appears after the start of the list, a non-archived row, or an
        // archived deal. For example, before = archived WON deal and after = archived lead gives
        // ARCHIVED_LEADS.
        val shouldShowArchivedLeadListHeader =
            afterResult != null &&
                (beforeResult == null || !beforeResult.isArchived || beforeResult.status != null) &&
                afterResult.status == null &&
                afterResult.isArchived

        // The first true condition wins. Returning null tells insertSeparators to add nothing
        // between the two items.
        return when {
            shouldShowOpenDealHeader ->
                SalesListItem.DealLeadTitleItem(
                    titleType = SalesListTab.OPEN_DEALS,
                    count = openSummary.count,
                    value = monetaryFormatter.formatCurrency(openSummary.totalValue, defaultCurrency),
                )
            shouldShowWonDealHeader ->
                SalesListItem.DealLeadTitleItem(
                    titleType = SalesListTab.WON_DEALS,
                    count = wonSummary.count,
                    value = monetaryFormatter.formatCurrency(wonSummary.totalValue, defaultCurrency),
                )
            shouldShowLostDealHeader ->
                SalesListItem.DealLeadTitleItem(
                    titleType = SalesListTab.LOST_DEALS,
                    count = lostSummary.count,
                    value = monetaryFormatter.formatCurrency(lostSummary.totalValue, defaultCurrency),
                )
            shouldShowLeadListHeader ->
                SalesListItem.DealLeadTitleItem(
                    titleType = SalesListTab.OPEN_LEADS,
                    count = leadSummary.count,
                    value = monetaryFormatter.formatCurrency(leadSummary.totalValue, defaultCurrency),
                )
            shouldShowArchivedDealListHeader ->
                SalesListItem.DealLeadTitleItem(
                    titleType = SalesListTab.ARCHIVED_DEALS,
                    count = dealArchivedSummary.count,
                    value =
                        monetaryFormatter.formatCurrency(
                            dealArchivedSummary.totalValue,
                            defaultCurrency,
                        ),
                )
            shouldShowArchivedLeadListHeader ->
                SalesListItem.DealLeadTitleItem(
                    titleType = SalesListTab.ARCHIVED_LEADS,
                    count = leadArchiveSummary.count,
                    value =
                        monetaryFormatter.formatCurrency(
                            leadArchiveSummary.totalValue,
                            defaultCurrency,
                        ),
                )
            else -> null
        }
    }

    /**
     * Each click launches a coroutine in viewModelScope that stays suspended in send until the
     * event is collected, and it is cancelled if the ViewModel is cleared first.
     */
    fun onEvent(event: SalesListClick) {
        viewModelScope.launch {
            when (event) {
                is SalesListClick.DealClick -> {
                    eventChannel.send(
                        NavigationEvent.NavigateToDealDetail(
                            DealDetailsInitArgs(
                                dealLocalId = event.dealLocalId,
                                openedFromContext = if (entityType == AnalyticsEntityType.ORG) "organization detail" else "person detail",
                            ),
                        ),
                    )
                }
                is SalesListClick.LeadClick -> {
                    // Leads are always opened with isLeadActive set to true, including archived
                    // leads from this list.
                    eventChannel.send(
                        NavigationEvent.NavigateToLeadDetail(
                            LeadDetailsInitArgs(
                                leadLocalId = event.leadLocalId,
                                isLeadActive = true,
                                openedContext =
                                    if (entityType ==
                                        AnalyticsEntityType.ORG
                                    ) {
                                        "organization detail"
                                    } else {
                                        "person detail"
                                    },
                            ),
                        ),
                    )
                }
            }
        }
    }
}
