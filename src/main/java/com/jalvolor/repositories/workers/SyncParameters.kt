/*
 * Carries one sync run's parameters, which Gson maps from snake_case keys; only workerConfigId is
 * non-null, while the start date and filters may be absent.
 */
package com.jalvolor.repositories.workers

import com.google.gson.annotations.SerializedName

data class SyncParameters(
    @SerializedName("worker_config_id") val workerConfigId: String,
    @SerializedName("start_date") val startDate: String?,
    @SerializedName("is_done") val isDone: Boolean?,
    @SerializedName("is_current_user_only") val isCurrentUserOnly: Boolean?,
    @SerializedName("deal_status") val dealStatus: String?,
    @SerializedName("entity_limit") val entityLimit: Int?,
)
