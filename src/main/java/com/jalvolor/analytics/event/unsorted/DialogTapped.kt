/*
 * Analytics event dialog.tapped, carrying the dialog's tag and the action taken on it.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

internal class DialogTapped(
    @Expose
    @SerializedName("tag")
    private val tag: String,

    @Expose
    @SerializedName("action")
    private val action: String,
) : BaseEvent("dialog.tapped")
