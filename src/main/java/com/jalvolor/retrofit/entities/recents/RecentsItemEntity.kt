/*
 * Describes one recents entry as received: its payload under "data", an "id" of any JSON type, and
 * an "item" string.
 */
package com.jalvolor.retrofit.entities.recents

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RecentsItemEntity(
        @SerializedName("data")
        @Expose
        val entity: RecentsEntity?,
        @SerializedName("id")
        @Expose
        val id: Any,
        @SerializedName("item")
        @Expose
        val item: String
)
