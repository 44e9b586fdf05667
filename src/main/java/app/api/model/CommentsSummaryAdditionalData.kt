/*
 * Wraps a nullable CommentsSummary read from the "comments_summary" key, with value equality
 * delegated to it.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommentsSummaryAdditionalData {
    @SerializedName("comments_summary")
    @Expose
    val summary: CommentsSummary? = null

    /**
     * Two wrappers are equal when their summaries are equal, including when both are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentsSummaryAdditionalData) return false

        if (summary != other.summary) return false

        return true
    }

    /**
     * Reuses the summary's hash, or 0 when absent, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return summary?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "CommentsSummaryAdditionalData(summary=$summary)"
    }
}
