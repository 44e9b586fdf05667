/*
 * Builds the people.loaded analytics event, holding the count, loading time and data source that
 * Gson writes under the keys named in each SerializedName.
 */
package com.jalvolor.util.analytics.events.contacts

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import datasource.DealsDataSource

class PeopleLoaded(count: Int, loadingTime: Double, fromCache: Boolean) : BaseEvent("people.loaded") {

    @Expose
    @SerializedName("count")
    private val count: Int

    @Expose
    @SerializedName("loading_time")
    private val loadingTime: Double

    @Expose
    @SerializedName("datasource")
    private val datasource: String

    init {
        this.count = count
        this.loadingTime = loadingTime
        // The stored value is the key of the DealsDataSource that forFlag returns for fromCache,
        // not the flag itself.
        this.datasource = DealsDataSource.forFlag(fromCache).key
    }
}
