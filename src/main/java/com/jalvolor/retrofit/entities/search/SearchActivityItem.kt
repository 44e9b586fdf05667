/*
 * Describes one activity returned by a search, binding each property to its snake_case JSON key.
 * id, subject and notes are declared non-null, and the rest may be null. person and organization
 * use the reference types from app.api.references, not this package's related-item classes.
 */
package com.jalvolor.retrofit.entities.search

import app.api.references.Organization
import app.api.references.Person
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SearchActivityItem(
    @Expose
    @SerializedName("id")
    val id: Long,
    @Expose
    @SerializedName("subject")
    val subject: String,
    @Expose
    @SerializedName("notes")
    val notes: List<String>,
    @Expose
    @SerializedName("done")
    val done: Int?,
    @Expose
    @SerializedName("due_date")
    val dueDate: String?,
    @Expose
    @SerializedName("due_time")
    val dueTime: String?,
    @Expose
    @SerializedName("duration")
    val duration: String?,
    @Expose
    @SerializedName("activity_type")
    val activityType: String?,
    @Expose
    @SerializedName("person")
    val person: Person?,
    @Expose
    @SerializedName("organization")
    val organization: Organization?
)
