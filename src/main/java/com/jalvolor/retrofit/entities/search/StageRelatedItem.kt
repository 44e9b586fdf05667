/*
 * Gson reads an "id" and a "name" into this type, and either may be null.
 */
package com.jalvolor.retrofit.entities.search

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class StageRelatedItem(
    @Expose
    @SerializedName(value = "id")
    val id: Long?,
    @Expose
    @SerializedName(value = "name")
    val name: String?
)
