package app.search

import androidx.lifecycle.LiveData
import app.common.event.ConsumableEvent
import app.grouping.GroupedItem
import com.jalvolor.models.SearchConstraint

/**
 * The guest search (SearchGuestsFragment): the suggested and recent guests, or the persons that
 * match what is typed.
 */
interface SearchGuestsViewModel {
    val uiState: LiveData<SearchUiModel>

    /** Syncs the recent items, then shows the recent guests. */
    fun refresh()

    fun search(searchConstraint: SearchConstraint)
}

/** One state of the guest search; the error and the results are each consumed once. */
data class SearchUiModel(
    val isLoading: Boolean = false,
    val error: ConsumableEvent<Exception>? = null,
    val success: ConsumableEvent<List<GroupedItem>>? = null,
)
