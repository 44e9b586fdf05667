/*
 * Parses one custom-field group from JSON and converts it into a FieldGroup, turning the parent
 * entity string into an AnalyticsEntityType.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.AnalyticsEntityType
import app.customfield2.FieldGroup

data class GroupEntity(
        @Expose
        var colour: String,
        @Expose
        @SerializedName("group_entity")
        var parentEntity: String,
        @Expose
        @SerializedName("id")
        var remoteId: Int,
        @Expose
        var name: String,
        @Expose
        @SerializedName("order_nr")
        var orderNr: Int
) {
    fun toGroupModel(): FieldGroup {
        // Only four strings are recognised, and any other value, including unexpected ones such as
        // "product", falls back to NOTE rather than failing. Adding a new parent type means adding
        // a branch here.
        val parentEntityModel: AnalyticsEntityType = when (parentEntity) {
            "person" -> AnalyticsEntityType.PERSON
            "deal" -> AnalyticsEntityType.DEAL
            "lead" -> AnalyticsEntityType.LEAD
            "organization" -> AnalyticsEntityType.ORG
            else -> AnalyticsEntityType.NOTE
        }

        return FieldGroup(colour, parentEntityModel, remoteId, name, orderNr)
    }
}
