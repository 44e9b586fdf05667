package com.jalvolor.organization.presentation.details.viewmodel

import analytics.AnalyticsFacade
import analytics.DetailEvents
import com.jalvolor.analytics.event.unsorted.DetailView
import com.jalvolor.analytics.event.unsorted.Tab

/**
 * The detail view's events under the names the organization details view model calls them by.
 */
class DetailViewTracker(private val events: DetailEvents) {
    /** The organization details were opened from [context]. */
    fun trackViewed(context: String) = events.logOrganizationDetailsOpened(context)

    fun trackLoading(page: String, isArchived: Boolean) = events.logPageOpened(page, isArchived)

    fun trackDetailView(detailView: DetailView, tab: Tab) = events.logDetailTab(detailView, tab)
}

fun AnalyticsFacade.detailViewTracker(): DetailViewTracker = DetailViewTracker(detailEvents)
