/*
 * Gson reads one project search result into this type, with each exposed field taken from its
 * named JSON key. Only description and status are nullable; title and both lists are declared
 * non-null.
 */
package com.jalvolor.retrofit.entities.search

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SearchProjectItem(
    @Expose
    @SerializedName(value = "id")
    val id: Long,
    @Expose
    @SerializedName(value = "title")
    val title: String,
    @Expose
    @SerializedName(value = "description")
    val description: String?,
    @Expose
    @SerializedName(value = "status")
    val status: String?,
    @Expose
    @SerializedName(value = "notes")
    val notes: List<String>,
    @Expose
    @SerializedName(value = "custom_fields")
    val customFields: List<String>
)
