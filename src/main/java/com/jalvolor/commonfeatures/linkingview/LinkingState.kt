/*
 * Holds the linking screen's state: the search term and the item being linked, loading and offline
 * flags, results and suggestions, and deal and lead add flags.
 */
package com.jalvolor.commonfeatures.linkingview

import com.jalvolor.models.SearchResult
import app.utils.ProfileImageUrlProvider

data class LinkingState(
    val searchTerm: String = "",
    val linkingItem: String = "",
    val isLoading: Boolean = true,
    val isOffline: Boolean = false,
    val searchResults: List<SearchResult> = listOf(),
    val suggestedList: List<SearchResult> = listOf(),
    val profilePictureHelper: ProfileImageUrlProvider? = null,
    val showDealLeadAdd: Boolean = false,
    val canAddDeal: Boolean = true,
    val canAddLead: Boolean = true
)
