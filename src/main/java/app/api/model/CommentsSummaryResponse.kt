/*
 * Top-level response that holds the additional_data wrapper; equality and hashing defer to that
 * nested data.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommentsSummaryResponse {
    @SerializedName("additional_data")
    @Expose
    val data: CommentsSummaryAdditionalData? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentsSummaryResponse) return false

        // Kotlin == on nullables, so two responses with null data are equal.
        return data == other.data
    }

    override fun hashCode(): Int {
        // Zero when data is null, matching equals.
        return data?.hashCode() ?: 0
    }

    override fun toString() = "CommentsSummaryResponse(data=$data)"
}
