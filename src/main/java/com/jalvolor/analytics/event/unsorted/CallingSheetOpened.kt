/*
 * Calling sheet event that sends the callers list, which Gson writes as a JSON array of strings.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class CallingSheetOpened(
    @SerializedName("callers")
    @Expose
    private var callers: List<String>
) : BaseEvent(name = "calling_sheet.opened")
