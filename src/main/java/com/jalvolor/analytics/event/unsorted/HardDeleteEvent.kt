/*
 * Describes a permanent-deletion event that reports a total count and a deleted count for each of
 * nine record kinds: deals, leads, activities, persons, organizations, notes, mails, files and
 * products. Each of the eighteen values is exposed to Gson under its snake_case key.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Top-level private names are visible only inside this file, so other files in the package can
 * declare their own EVENT_NAME without a clash.
 */
private const val EVENT_NAME = "garbagecollector.permanent_deletion"

/**
 * As a data class, equals, hashCode and toString use all eighteen constructor values, so two
 * events with identical counts compare equal. Every count is a nullable Int. Gson's default
 * settings leave null fields out of the JSON unless the Gson instance enables serializeNulls.
 */
data class HardDeleteEvent(
        @Expose @SerializedName("deals_count") private val dealsCount: Int?,
        @Expose @SerializedName("deleted_deals_count") private val deletedDealsCount: Int?,
        @Expose @SerializedName("leads_count") private val leadsCount: Int?,
        @Expose @SerializedName("deleted_leads_count") private val deletedLeadsCount: Int?,
        @Expose @SerializedName("activities_count") private val activitiesCount: Int?,
        @Expose @SerializedName("deleted_activities_count") private val deletedActivitiesCount: Int?,
        @Expose @SerializedName("persons_count") private val personsCount: Int?,
        @Expose @SerializedName("deleted_persons_count") private val deletedPersonsCount: Int?,
        @Expose @SerializedName("organizations_count") private val organizationsCount: Int?,
        @Expose @SerializedName("deleted_organizations_count") private val deletedOrganizationsCount: Int?,
        @Expose @SerializedName("notes_count") private val notesCount: Int?,
        @Expose @SerializedName("deleted_notes_count") private val deletedNotesCount: Int?,
        @Expose @SerializedName("mails_count") private val mailsCount: Int?,
        @Expose @SerializedName("deleted_mails_count") private val deletedMailsCount: Int?,
        @Expose @SerializedName("files_count") private val filesCount: Int?,
        @Expose @SerializedName("deleted_files_count") private val deletedFilesCount: Int?,
        @Expose @SerializedName("products_count") private val productsCount: Int?,
        @Expose @SerializedName("deleted_products_count") private val deletedProductsCount: Int?
) : BaseEvent(EVENT_NAME)
