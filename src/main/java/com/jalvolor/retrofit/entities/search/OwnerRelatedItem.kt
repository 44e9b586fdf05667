/*
 * Holds the owner reference of a search result, carrying only a nullable id.
 */
package com.jalvolor.retrofit.entities.search

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OwnerRelatedItem(
    @Expose
    @SerializedName("id")
    val id: Long? = null
)
