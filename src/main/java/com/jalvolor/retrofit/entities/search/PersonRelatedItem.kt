/*
 * Holds the person reference of a search result: a nullable id and name, both null by default.
 */
package com.jalvolor.retrofit.entities.search

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PersonRelatedItem(
    @Expose
    @SerializedName("id")
    val id: Long? = null,

    @Expose
    @SerializedName("name")
    val name: String? = null
)
