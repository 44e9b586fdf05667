/*
 * Holds one saved filter as read from JSON: its id, name, type, owning user, visibility and
 * timestamps, each under the snake_case key given by @SerializedName.
 */
package com.jalvolor.retrofit.entities.recents

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only customViewId and name are nullable here, and visibleTo stays a string, unlike the Int that
 * DealEntity and PersonEntity parse from visible_to.
 */
data class FilterEntity(
        @SerializedName("active_flag")
        @Expose
        val activeFlag: Boolean,
        @SerializedName("add_time")
        @Expose
        val addTime: String,
        @SerializedName("custom_view_id")
        @Expose
        val customViewId: Int?,
        @SerializedName("id")
        @Expose
        val id: Int,
        @SerializedName("name")
        @Expose
        val name: String?,
        @SerializedName("type")
        @Expose
        val type: String,
        @SerializedName("update_time")
        @Expose
        val updateTime: String,
        @SerializedName("user_id")
        @Expose
        val userId: Int,
        @SerializedName("visible_to")
        @Expose
        val visibleTo: String
)
