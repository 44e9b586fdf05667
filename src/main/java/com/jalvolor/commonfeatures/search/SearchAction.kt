/*
 * Defines the closed set of events the search screen can raise: typing and filter changes, result
 * and checkbox clicks, add and search-all actions, call and bottom-sheet handling, feature
 * feedback and resume. Because the class is sealed, a `when` over these subclasses can be checked
 * for exhaustiveness.
 */
package com.jalvolor.commonfeatures.search

import app.calling.CallerInterface
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.models.SearchEntity
import com.jalvolor.models.SearchResult

sealed class SearchAction {
    data class SearchChanged(val term: String) : SearchAction()
    data class SearchResultClicked(val item: SearchResult, val isRecent: Boolean) : SearchAction()
    data object ClearSearch : SearchAction()
    data object BackClick : SearchAction()
    /**
     * The filter is nullable, so this action can also carry no entity type at all.
     */
    data class SearchFilterChanged(val filter: SearchEntity?) : SearchAction()
    data class ActivityCheckBoxClicked(val item: SearchResult, val checked: Boolean) : SearchAction()

    data object SearchAddActionClicked : SearchAction()
    /** "Search all ... for": the search is run again with the type filter cleared. */
    data object SearchAllClicked : SearchAction()
    data object DismissBottomSheet : SearchAction()

    /**
     * Carries both the chosen contact entry and the caller to place the call with.
     */
    data class CallOptionSelected(val callSheetContact: CallSheetItem, val caller: CallerInterface) :
        SearchAction()

    data class StartCallClicked(val item: SearchResult) : SearchAction()
    /**
     * Pairs a yes/no answer with free-text feedback.
     */
    data class SendFeatureFeedback(val value: Boolean, val feedback: String) : SearchAction()
    data object HideFeatureFeedback : SearchAction()
    data object OnResume : SearchAction()
}
