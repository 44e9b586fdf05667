/*
 * Immutable Gson model that pairs a person id with a primary flag; both are non-null Kotlin types.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ActivityParticipant(
    @SerializedName("person_id")
    @Expose
    val personId: Long,
    @SerializedName("primary_flag")
    @Expose
    val primaryFlag: Boolean
) {
    /**
     * Overrides the data class default so the text starts with ActivityParticipantEntity.
     */
    override fun toString() = "ActivityParticipantEntity(personId=$personId, primaryFlag=$primaryFlag)"
}
