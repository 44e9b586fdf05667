/*
 * Overdue deals screen state: a loading flag plus ConsumableEvent-wrapped error and result list.
 */
package deals

import app.common.event.ConsumableEvent

data class OverdueDealsUIModel (
    val showLoading: Boolean,
    val showError: ConsumableEvent<Exception?>?,
    val showSuccess: ConsumableEvent<List<DealDisplayableItem?>?>?
)
