/*
 * Gson model of a single lead, where every JSON field is nullable and defaults to null. The
 * setters are private, so outside code can read most fields but cannot assign them, and values
 * arrive only through Gson's reflection. Because the class has a no-argument constructor, keys
 * missing from the JSON keep their initial values.
 */
package app.lead

import app.customfield2.FieldValue
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LeadEntity {
    /**
     * The id is text, unlike the owner, person and organization ids, which are numbers.
     */
    @Expose
    @SerializedName("id")
    var jalvolorId: String? = null
        private set

    @Expose
    @SerializedName("title")
    var title: String? = null
        private set

    @Expose
    @SerializedName("owner_id")
    var ownerId: Long? = null
        private set

    @Expose
    @SerializedName("label_ids")
    var labelIds: List<String>? = null
        private set

    /**
     * The value arrives as a nested object rather than a plain number.
     */
    @Expose
    @SerializedName("value")
    var value: LeadValueDto? = null
        private set

    /**
     * This field has no public accessor, so it and note can be read only inside the class.
     */
    @Expose
    @SerializedName("expected_close_date")
    private var expectedCloseDate: String? = null

    @Expose
    @SerializedName("person_id")
    var personId: Long? = null
        private set

    @Expose
    @SerializedName("organization_id")
    var organizationId: Long? = null
        private set

    @Expose
    @SerializedName("is_archived")
    var isArchived: Boolean? = null
        private set

    @Expose
    @SerializedName("source_name")
    var sourceName: String? = null
        private set

    @Expose
    @SerializedName("was_seen")
    var wasSeen: Boolean? = null
        private set

    @Expose
    @SerializedName("add_time")
    var addTime: String? = null
        private set

    @Expose
    @SerializedName("update_time")
    var updateTime: String? = null
        private set

    /**
     * Visibility is numeric here but text in the list-item model.
     */
    @Expose
    @SerializedName("visible_to")
    var visibleTo: Int? = null
        private set

    @Expose
    @SerializedName("cc_email")
    var emailBCC: String? = null
        private set

    @Expose
    @SerializedName("next_activity_id")
    var nextActivityId: Long? = null
        private set

    @Expose
    @SerializedName("note")
    private var note: String? = null

    @Expose
    @SerializedName("active_flag")
    var isActive: Boolean? = null
        private set
    /**
     * There is no SerializedName here, so Gson reads this from the key customFields; when that key
     * is absent, the list stays empty.
     */
    @Expose
    var customFields: List<FieldValue> = emptyList()

}
