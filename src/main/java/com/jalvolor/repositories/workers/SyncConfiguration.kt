/*
 * Lists per-entity sync settings for seven entity types, plus a sync period in hours, each mapped
 * from its snake_case JSON key. Every field is nullable and defaults to null, so Kotlin callers
 * can build an instance with any subset of arguments. Each entity entry is a list, so one type may
 * carry several configurations.
 */
package com.jalvolor.repositories.workers

import com.google.gson.annotations.SerializedName

data class SyncConfiguration(
    @SerializedName("person") val person: List<EntityConfiguration>? = null,
    @SerializedName("organization") val organization: List<EntityConfiguration>? = null,
    @SerializedName("deal") val deal: List<EntityConfiguration>? = null,
    @SerializedName("lead") val lead: List<EntityConfiguration>? = null,
    @SerializedName("activity") val activity: List<EntityConfiguration>? = null,
    @SerializedName("product") val product: List<EntityConfiguration>? = null,
    @SerializedName("email") val email: List<EntityConfiguration>? = null,
    @SerializedName("sync_period_in_hours") val sync_period_in_hours: Long? = null,
)
