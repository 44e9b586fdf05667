/*
 * Reads a deal record from JSON through Gson and turns it into the domain Deal model. Gson fills
 * the properties by reflection on their backing fields, so most setters can stay private. toModel
 * reads those fields and resolves the linked person through Person.toModel and the linked
 * organization through Organization.toUpdatedModel. In each case it falls back to a factory built
 * from the deal's own id and name fields. Visibility arrives as a string and falls back to a
 * default supplied by the caller. toPayload wraps only the custom fields.
 */
package app.api.references

import app.customfield2.CustomFieldFormulaResponse
import app.customfield2.FieldValue
import app.models.organization.Organization as Organization2
import app.models.organization.Person as Person2
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.Deal as Deal2
import com.jalvolor.models.DealStatus
import com.jalvolor.models.ModelData

class Deal {


    @Expose
    @SerializedName("owner_name")
    var ownerName : String? = null
        private set

    /**
     * This is the one property whose setter stays public; a null id makes toModel return null.
     */
    @Expose
    @SerializedName("id")
    var id : Long? = null

    @Expose
    @SerializedName("title")
    var title : String? = null
        private set

    @Expose
    @SerializedName("update_time")
    var updateTime : String? = null
        private set

    @Expose
    @SerializedName("won_time")
    var wonTime : String? = null
        private set

    @Expose
    @SerializedName("lost_time")
    var lostTime : String? = null
        private set

    @Expose
    @SerializedName("lost_reason")
    var lostReason : String? = null
        private set

    @Expose
    @SerializedName("add_time")
    var addTime : String? = null
        private set

    @Expose
    @SerializedName("pipeline_id")
    var pipelineId : Long? = null
        private set


    @Expose
    @SerializedName("visible_to")
    var visibleTo : String? = null
        private set

    @Expose
    @SerializedName("close_time")
    var closeTime : String? = null
        private set

    @Expose
    @SerializedName("probability")
    var probability: Long? = null
        private set

    @Expose
    @SerializedName("products_count")
    var productsCount: Double? = null
        private set

    @Expose
    @SerializedName("expected_close_date")
    var expectedCloseDate: String? = null
        private set

    /**
     * Gson skips a primitive field when the JSON value is null, so an absent or null org_hidden
     * leaves this false; the same holds for person_hidden, is_archived, value and
     * undone_activities_count.
     */
    @Expose
    @SerializedName("org_hidden")
    var orgHidden: Boolean = false
        private set

    @Expose
    @SerializedName("person_hidden")
    var personHidden: Boolean = false
        private set

    @Expose
    @SerializedName("origin")
    var origin: String? = null
        private set

    @Expose
    @SerializedName("channel")
    var channel: Int? = null
        private set

    @Expose
    @SerializedName("channel_id")
    var channelId: String? = null
        private set

    @Expose
    @SerializedName("is_archived")
    var archived: Boolean = false
        private set

    @Expose
    @SerializedName("archive_time")
    var archiveTime: String? = null
        private set


    @Expose
    @SerializedName("stage_id")
    var stageId : Long? = null
        private set

    @Expose
    @SerializedName("status")
    var status : String? = null
        private set

    @Expose
    @SerializedName("currency")
    var currency : String? = null
        private set

    @Expose
    @SerializedName("formatted_value")
    var formattedValue : String? = null
        private set

    @Expose
    @SerializedName("value")
    var value : Double = 0.0
        private set

    @Expose
    @SerializedName("next_activity_date")
    var nextActivityDate : String? = null
        private set

    @Expose
    @SerializedName("next_activity_time")
    var nextActivityTime : String? = null
        private set

    @Expose
    @SerializedName("next_activity_id")
    var nextActivityId : Long? = null
        private set

    @Expose
    @SerializedName("notes_count")
    var notesCount : Int? = null
        private set


    @Expose
    @SerializedName("last_activity_date")
    var lastActivityDate : String? = null
        private set

    @Expose
    @SerializedName("last_activity_id")
    var lastActivityId : Long? = null
        private set


    @Expose
    @SerializedName("undone_activities_count")
    var undoneActivitiesCount : Int = 0
        private set


    @Expose
    @SerializedName("rotten_time")
    var rottenTime : String? = null
        private set

    @Expose
    @SerializedName("org_name")
    var orgName : String? = null
        private set

    @Expose
    @SerializedName("person_name")
    var personName : String? = null
        private set

    @Expose
    @SerializedName("person_id")
    var personId : Long? = null
        private set

    @Expose
    @SerializedName("person")
    var person : Person? = null
        private set

    @Expose
    @SerializedName("user_id")
    var userId : Long? = null
        private set

    @Expose
    @SerializedName("org_id")
    var orgId : Long? = null
        private set

    @Expose
    @SerializedName("organization")
    var organization : Organization? = null
        private set

    @Expose
    @SerializedName("cc_email")
    var ccEmail : String? = null
        private set

    /**
     * Label can contain single label Id or multiple comma separated label Id
     */
    @Expose
    @SerializedName("label")
    val label : String = ""

    @Expose
    var customFields : List<FieldValue> = emptyList()


    /**
     * Returns null when id is null and otherwise builds a Deal2 from every field. Each visibility
     * default is used only for its own object type: the org default for organizations, the person
     * default for persons and the deal default for this deal.
     */
    fun toModel(orgDefaultVisibleTo: Int, personDefaultVisibleTo: Int, dealDefaultVisibleTo: Int): Deal2? {
        if (id != null) {

            val modelData = ModelData(id)
            // A null status, or any status that DealStatus.from yields null for, becomes OPEN.
            val modelDealStatus : DealStatus = DealStatus.from(status) ?: DealStatus.OPEN

            // Gson may leave the label null despite its declared type
            val modelProducts = splitLabels(label ?: "")

            val modelPerson: Person2?
            val modelPersonLongId = personId
            // A person is attached only when person_id is present; an embedded person object
            // without person_id is ignored.
            if (modelPersonLongId != null) {
                if (person == null) {
                    modelPerson = Person2.create(modelPersonLongId, personName, personDefaultVisibleTo)
                } else {
                    // Person.toModel returns null when the embedded person lacks an id or name,
                    // and the deal's own person_id and person_name are then used instead.
                    modelPerson = Person.toModel(person , orgDefaultVisibleTo = orgDefaultVisibleTo, personDefaultVisibleTo = personDefaultVisibleTo) ?: Person2.create(modelPersonLongId, personName, personDefaultVisibleTo)
                }
            } else {
                modelPerson = null
            }

            val modelOrg: Organization2?
            val modelOrgLongId = orgId
            if (modelOrgLongId != null) {
                if (organization == null) {
                    modelOrg = Organization2.createWithVisibility(modelOrgLongId, orgName, orgDefaultVisibleTo)
                } else {
                    // The !! is needed because organization is a mutable property, so the null
                    // check above cannot smart-cast it. If toUpdatedModel yields null, the deal's
                    // org_id and org_name are used instead.
                    modelOrg = organization!!.toUpdatedModel(orgDefaultVisibleTo) ?: Organization2.createWithVisibility(modelOrgLongId, orgName, orgDefaultVisibleTo)
                }
            } else {
                modelOrg = null
            }


            // toInt throws NumberFormatException for a non-numeric string, so the default applies
            // only when visible_to is missing or null. For example, "3" gives 3.
            val modelVisibility = visibleTo?.toInt() ?: dealDefaultVisibleTo

            // The arguments are positional, so their order must match the Deal2 constructor
            // parameter by parameter.
            return Deal2(modelData,
                    pipelineId,
                    title,
                    value,
                    currency,
                    stageId,
                    modelDealStatus,
                    modelProducts,
                    updateTime,
                    addTime,
                    closeTime,
                    expectedCloseDate,
                    probability,
                    wonTime,
                    lostTime,
                    lostReason,
                    modelPerson,
                    modelOrg,
                    nextActivityDate,
                    nextActivityTime,
                    nextActivityId,
                    notesCount,
                    lastActivityDate,
                    lastActivityId,
                    undoneActivitiesCount,
                    formattedValue,
                    userId,
                    rottenTime,
                    modelVisibility,
                    customFields,
                    ccEmail,
                    ownerName,
                    productsCount,
                    orgHidden,
                    personHidden,
                    origin,
                    channel,
                    channelId,
                    archived,
                    archiveTime)

        } else {
            return null
        }
    }

    fun toPayload() : CustomFieldFormulaResponse {
        // The payload is the list's default string form, "[a, b]", where each element is written
        // by FieldValue.toString.
        return CustomFieldFormulaResponse(customFields.toString())
    }

    /**
     * For example, "12,7" gives ["12", "7"] and "5," gives ["5", ""]; no spaces are trimmed.
     */
    fun splitLabels (labels: String) : List<String> {

        // The length check is needed because "".split(",") returns [""], which would produce one
        // empty label.
        if (labels.length > 0) {
            return labels.split(",")
        } else {
            return emptyList()
        }

    }


}
