/*
 * Holds the organization summary nested in a search result, binding the JSON keys address, id and
 * name to nullable fields.
 */
package com.jalvolor.retrofit.entities.search

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OrganizationRelatedItem(
    @Expose
    @SerializedName("address")
    val address: String? = null,

    @Expose
    @SerializedName("id")
    val id: Long? = null,

    @Expose
    @SerializedName("name")
    val name: String? = null
)
