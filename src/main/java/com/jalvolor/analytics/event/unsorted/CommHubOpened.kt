/*
 * Analytics event named comm_hub.opened whose constructor arguments are stored directly as its
 * serialized fields.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * requestTime is the only optional value; Gson omits a null field unless its instance is set to
 * serialize nulls.
 */
internal class CommHubOpened(
    @Expose
    @SerializedName("nr_of_messages_loaded")
    private val nrOfMessagesLoaded: Int,
    @Expose
    @SerializedName("folder_name")
    private val folderName: String,
    @Expose
    @SerializedName("source")
    private val source: String,
    @Expose
    @SerializedName("request_time")
    private val requestTime: Long?,
) : BaseEvent("comm_hub.opened")
