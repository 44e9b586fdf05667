/*
 * Gson model of a deal summary. Every field is nullable and read-only, so any key missing from the
 * JSON simply leaves null. Dates, times and the value are kept as raw strings with no parsing
 * here.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Deal as sent by the API. The wire key "id" is held as jalvolorId.
 */
class Deal {
    @SerializedName("id")
    @Expose
    val jalvolorId: Long? = null

    @SerializedName("title")
    @Expose
    val title: String? = null

    @SerializedName("status")
    @Expose
    val status: String? = null

    /**
     * Pipeline stage id, held as a raw number.
     */
    @SerializedName("stage_id")
    @Expose
    val stageId: Long? = null

    @SerializedName("update_time")
    @Expose
    val updateTime: String? = null

    /**
     * Time and date of the next activity arrive as two separate strings; neither is derived from
     * the other.
     */
    @SerializedName("next_activity_time")
    @Expose
    val nextActivityTime: String? = null

    /**
     * Linked person and organisation come both as ids and as display names, so a name can be shown
     * without a lookup.
     */
    @SerializedName("person_id")
    @Expose
    val personId: Long? = null

    @SerializedName("person_name")
    @Expose
    val personName: String? = null

    @SerializedName("org_id")
    @Expose
    val orgId: Long? = null

    @SerializedName("org_name")
    @Expose
    val orgName: String? = null

    @SerializedName("next_activity_date")
    @Expose
    val nextActivityDate: String? = null

    /**
     * Value already formatted as text by the server, ready to display.
     */
    @SerializedName("formatted_value")
    @Expose
    val formattedValue: String? = null
}
