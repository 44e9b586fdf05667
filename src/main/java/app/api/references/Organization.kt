/*
 * Reads an organization record from JSON through Gson and converts it into the domain Organization
 * model in two ways. toModel passes everything to the full constructor and then sets the people
 * count. toUpdatedModel creates the model through a factory and assigns each field through
 * setters, returning null when there is no id. Deal.toModel and Person.toModel use toUpdatedModel
 * for embedded organizations. Gson assigns the private properties by reflection, so their initial
 * values hold only when the JSON omits a key.
 */
package app.api.references

import app.customfield2.FieldValue
import app.models.organization.Organization as Organization2
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.ModelData

class Organization {

    @Expose
    @SerializedName("id")
    var id : Long? = null

    @Expose
    @SerializedName("name")
    var name : String? = null
        private set

    @Expose
    @SerializedName("active_flag")
    private var activeFlag : Boolean = false

    @Expose
    @SerializedName("update_time")
    private var updateTime : String? = null

    @Expose
    @SerializedName("delete_time")
    private var deleteTime: String? = null

    @Expose
    @SerializedName("visible_to")
    private var visibleTo : String? = null

    @Expose
    @SerializedName("owner_id")
    private var ownerId : Long? = null

    @Expose
    @SerializedName("cc_email")
    private var ccEmail : String? = null

    @Expose
    @SerializedName("owner_name")
    private var ownerName : String? = null

    @Expose
    @SerializedName("value")
    private var value : Long? = null

    /**
     * Gson can overwrite this with null when the JSON holds an explicit null, which is why both
     * converters substitute an empty list.
     */
    @Expose
    @SerializedName("label_ids")
    private val labelIds : List<Long> = emptyList()

    @Expose
    var activities : List<FieldValue> = emptyList()

    @Expose
    @SerializedName("address")
    var address : String? = null

    @Expose
    @SerializedName("people_count")
    private var peopleCount: Int? = null

    @Expose
    @SerializedName("address_lat")
    private var addressLat : Double? = null

    @Expose
    @SerializedName("address_long")
    private var addressLong : Double? = null

    /**
     * Builds the model even when id is null. The two explicit null constructor arguments are left
     * unset here.
     */
    internal fun toModel(defaultOrganizationVisibility: Int) : Organization2 {
        val modelData = ModelData(id)
        val modelVisibility = visibleTo?.toInt() ?: defaultOrganizationVisibility

        // peopleCount is set after construction through also, since it is not a constructor
        // argument.
        return Organization2(
                modelData,
                name,
                updateTime,
                null,
                modelVisibility,
                activeFlag,
                ownerId,
                ccEmail,
                ownerName,
                activities,
                labelIds ?: emptyList(),
                address,
                addressLat,
                addressLong,
                deleteTime,
                null).also { it.peopleCount = peopleCount }
    }

    /**
     * Returns null when id is null or when createWithVisibility yields null.
     */
    internal fun toUpdatedModel(
            orgDefaultVisibleTo: Int
    ) : Organization2? {
        val modelId = id
        if (modelId != null) {

            // visible_to must be numeric when present, or toInt throws. For example, absent
            // visible_to with a default of 1 gives 1.
            val modelVisibility = visibleTo?.toInt() ?: orgDefaultVisibleTo

            var organization = Organization2.createWithVisibility(
                    modelId,
                    name,
                    modelVisibility)

            // The !! is needed because organization is a var, which the null check cannot
            // smart-cast.
            return if (organization != null) {
                organization!!.updateTime = updateTime
                organization!!.dropBoxAddress = ccEmail
                organization!!.ownerName = ownerName
                organization!!.isActive = activeFlag
                organization!!.customFields = activities
                // This sets visibility again only when the JSON carried visible_to, so the default
                // passed to the factory is kept otherwise.
                if (visibleTo != null) {
                    organization!!.visibleTo = visibleTo!!.toInt()
                }
                val modelOwnerId = ownerId
                // setOwnerJalvolorId is called only with a non-null owner id.
                if (modelOwnerId != null) {
                    organization!!.ownerJalvolorId = modelOwnerId
                }
                // The address and coordinates are copied as they are, so nulls overwrite whatever
                // the factory set.
                organization!!.address = address
                organization!!.addressLatitude = addressLat
                organization!!.addressLongitude = addressLong
                organization!!.labelIds = labelIds ?: emptyList()
                organization!!.deleteTime = deleteTime
                organization!!.peopleCount = peopleCount
                organization
            } else {
                null
            }
        }

        // Reached only when id is null.
        return null
    }
}
