package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class ActivitiesLoaded : BaseEvent() {
    /**
     * Activities count [Int].
     */
    @Expose
    @SerializedName(value = "count")
    private var count = 0

    @Expose
    @SerializedName(value = "datasource")
    private var datasource: String? = null

    /**
     * Time it took to load the activities [Double].
     */
    @Expose
    @SerializedName(value = "loading_time")
    private var loadingTime = 0.0
}
