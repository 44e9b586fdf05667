/*
 * Lists the events the linking view can send: navigation, search edits, newly created records and
 * chosen search results. Any exhaustive when over this sealed class must handle every case.
 */
package com.jalvolor.commonfeatures.linkingview

import com.jalvolor.models.SearchResult

sealed class LinkingViewAction {

    data object BackClick : LinkingViewAction()

    data object CreateNewDeal : LinkingViewAction()

    data object ClearSearch : LinkingViewAction()

    /**
     * The flag says whether the deal or lead bottom sheet should be shown or hidden.
     */
    data class ShowDealLeadBottomSheet(val visible: Boolean) : LinkingViewAction()

    /**
     * Creation events carry local ids, not remote ones.
     */
    data class NewDeal(val dealLocalId: Long) : LinkingViewAction()

    data class NewLead(val leadLocalId: Long) : LinkingViewAction()

    data class NewOrg(val orgLocalId: Long) : LinkingViewAction()

    data class NewPerson(val personLocalId: Long) : LinkingViewAction()

    data class SearchChanged(val term: String) : LinkingViewAction()

    data class SearchResultClicked(val item: SearchResult) : LinkingViewAction()
}
