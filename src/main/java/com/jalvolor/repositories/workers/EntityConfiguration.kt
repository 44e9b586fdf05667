/*
 * Holds one entity type's sync filters, which Gson maps from snake_case JSON keys; every field
 * except isCurrentUser is nullable.
 */
package com.jalvolor.repositories.workers

import com.google.gson.annotations.SerializedName

data class EntityConfiguration(
    @SerializedName("last_period_in_month") val lastPeriodInMonth: Int?,
    @SerializedName("is_current_user") val isCurrentUser: Boolean,
    @SerializedName("deal_status") val dealStatus: String?,
    @SerializedName("is_done") val isDone: Boolean?,
    @SerializedName("entity_limit") val entityLimit: Int?,
)
