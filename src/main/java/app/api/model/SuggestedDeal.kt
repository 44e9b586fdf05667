/*
 * Gson fills these fields from the suggestion response. Every field is nullable and stays null
 * when its key is missing from the JSON.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A deal suggested for the persons of an e-mail (GET deals/suggestedByPersonIds).
 */
class SuggestedDeal {
    /**
     * The deal's server id.
     */
    @Expose @SerializedName("id") val jalvolorId: Long? = null
    @Expose @SerializedName("title") val title: String? = null
    @Expose @SerializedName("status") val status: String? = null
    /**
     * The value already formatted as text by the server.
     */
    @Expose @SerializedName("formatted_value") val formattedValue: String? = null
    @Expose @SerializedName("stage_id") val stageId: Long? = null
    @Expose @SerializedName("update_time") val updateTime: String? = null
    /**
     * The date and the time of the next activity arrive as two separate strings.
     */
    @Expose @SerializedName("next_activity_date") val nextActivityDate: String? = null
    @Expose @SerializedName("next_activity_time") val nextActivityTime: String? = null
    /**
     * The organization and the person each come as an id plus a display name, so no lookup is
     * needed to show them.
     */
    @Expose @SerializedName("org_id") val orgId: Long? = null
    @Expose @SerializedName("org_name") val orgName: String? = null
    @Expose @SerializedName("person_id") val personId: Long? = null
    @Expose @SerializedName("person_name") val personName: String? = null
}
