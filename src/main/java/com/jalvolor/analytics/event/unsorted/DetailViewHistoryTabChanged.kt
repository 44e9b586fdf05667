/*
 * Reports a history tab change on a detail view, sending the DetailView under detail_view together
 * with a Tab value.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

internal class DetailViewHistoryTabChanged(
    @Expose
    @SerializedName("detail_view")
    private val detailView: DetailView,

    @Expose
    private val tab: Tab,
) : BaseEvent("detail_view_history.tab_changed")
