/*
 * Reports how many deals were loaded into the pipeline, how long loading took, and the data source
 * key that DealsDataSource maps the useLocalSource flag to, under snake_case names.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import gs.DealsDataSource

class DealsLoadedToPipeline(
    @field:Expose @field:SerializedName("amount_of_deals") private val amountOfDeals: Int,
    @field:Expose @field:SerializedName("loading_time") private val loadingTimeMillis: Double,
    useLocalSource: Boolean
) : BaseEvent("deals_loaded_to_pipeline") {

    @Expose
    @SerializedName("datasource")
    private val datasource: String = DealsDataSource.of(useLocalSource).key
}
