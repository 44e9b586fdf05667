/*
 * Holds an immutable snapshot of the search screen's data. It covers the term, results, recent
 * searches, filter, loading and offline flags, call-sheet contacts and callers, feature switches
 * and add permissions. Being a data class, it is changed by copy().
 */
package com.jalvolor.commonfeatures.search

import android.content.Context
import app.calling.CallerInterface
import app.utils.ProfileImageUrlProvider
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.models.SearchEntity
import com.jalvolor.models.SearchResult

data class SearchState(
    val searchTerm: String = "",
    val searchResults: List<SearchResult> = emptyList(),
    val isFuzzy: Boolean = false,
    val recentSearches: List<SearchResult> = emptyList(),
    val isOffline: Boolean = false,
    val itemFilter: SearchEntity? = null,
    val isLoading: Boolean = false,
    val profilePictureHelper: ProfileImageUrlProvider? = null,
    val contacts: List<CallSheetItem> = emptyList(),
    val callerVisible: Boolean = false,
    val cellularCaller: CallerInterface? = null,
    val filtersEnabled: Boolean = false,
    val addEntityEnabled: Boolean = false,
    val projectEnabled: Boolean = false,
    val activitiesEnabled: Boolean = false,
    val callers: (Context) -> List<CallerInterface> = { emptyList() },
    val canAddDeal: Boolean = true,
    val canAddLead: Boolean = true,
    val canAddPerson: Boolean = true,
    val canAddOrganization: Boolean = true,
    val shouldShowFeedback: Boolean = false
)
