/*
 * Models the home sections as a sealed hierarchy, pairing the shared metadata with each section's
 * own content, which is mostly exposed as flows. The metadata type shares this class's simple
 * name, so it is written fully qualified throughout.
 */
package app.home

import app.deals.models.DealFocusSubModel
import app.deals.models.PdActivityItemSubModel
import kotlinx.coroutines.flow.Flow

sealed class HomeSection(val metadata: com.jalvolor.models.HomeSection) {
    /**
     * The flow emits whole lists, so consumers collect it to get updated contents.
     */
    class ActivityList(
        metadata: com.jalvolor.models.HomeSection,
        val activityList: Flow<List<PdActivityItemSubModel>>
    ) : HomeSection(metadata)

    class TodayDeals(
        metadata: com.jalvolor.models.HomeSection,
        val todayDealList: Flow<List<DealFocusSubModel>>
    ) : HomeSection(metadata)

    /**
     * Unlike the list sections, this flow carries a single counters object.
     */
    class OverdueCounters(
        metadata: com.jalvolor.models.HomeSection,
        val overdueCounters: Flow<com.jalvolor.models.OverdueCounters>
    ) : HomeSection(metadata)

    /**
     * Only totalCount is a Flow here; the counter list and haveActionWithoutCounter are fixed at
     * construction.
     */
    class Counters(
        metadata: com.jalvolor.models.HomeSection,
        val totalCount: Flow<Int>,
        val haveActionWithoutCounter: Boolean,
        val counters: List<NotificationCounterUiModel>
    ) : HomeSection(metadata)
}
