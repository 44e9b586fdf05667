/*
 * Analytics event dialog.seen, carrying only the tag of the dialog that was shown.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

internal class DialogSeen(
    @Expose
    @SerializedName("tag")
    private val tag: String,
) : BaseEvent("dialog.seen")
