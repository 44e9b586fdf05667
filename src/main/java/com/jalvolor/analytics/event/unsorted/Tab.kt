/*
 * Tab values, each mapped to a lowercase name for Gson serialization.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.SerializedName

enum class Tab {
    @SerializedName("timeline") Timeline,
    @SerializedName("details") Details,
    @SerializedName("sales") Sales
}
