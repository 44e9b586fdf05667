package com.jalvolor.retrofit.entities.recents

import app.models.organization.Organization
import app.models.organization.Person
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.ModelData
import model.communication.Email
import model.communication.PhoneNumber

class PersonEntity {
    @SerializedName("id")
    @Expose
    val jalvolorId: Long? = null

    @SerializedName("name")
    @Expose
    val name: String? = null

    @SerializedName("picture_id")
    @Expose
    val pictureId: Int? = null

    /**
     * Unlike the active flag in DealEntity, a missing value here reads as false.
     */
    @SerializedName("active_flag")
    @Expose
    val isActive: Boolean = false

    @SerializedName("org_id")
    @Expose
    val orgId: Long? = null

    @SerializedName("org_name")
    @Expose
    val orgName: String? = null

    @SerializedName("owner_id")
    @Expose
    val ownerId: Long? = null

    @SerializedName("owner_name")
    @Expose
    val ownerName: String? = null

    @SerializedName("phone")
    @Expose
    val phone: String? = null

    @SerializedName("email")
    @Expose
    val email: String? = null

    @SerializedName("value")
    @Expose
    private val value: Long? = null

    @SerializedName("label")
    @Expose
    private val label: String? = null

    @SerializedName("add_time")
    @Expose
    val addTime: String? = null

    @SerializedName("update_time")
    @Expose
    val updateTime: String? = null

    @SerializedName("visible_to")
    @Expose
    val visibleTo: String? = null

    /**
     * Becomes dropBoxAddress on the Person.
     */
    @SerializedName("cc_email")
    @Expose
    val ccEmail: String? = null

    @SerializedName(DEFAULT_POSTAL_ADDRESS_FIELD)
    @Expose
    val postalAddress: String? = null

    /**
     * The key resolves to "postal_address_lat"; the longitude key below resolves to
     * "postal_address_long".
     */
    @SerializedName("${DEFAULT_POSTAL_ADDRESS_FIELD}${LATITUDE_FIELD_SUFFIX}")
    @Expose
    val addressLatitude: Double? = null

    @SerializedName("${DEFAULT_POSTAL_ADDRESS_FIELD}${LONGITUDE_FIELD_SUFFIX}")
    @Expose
    val addressLongitude: Double? = null

    @SerializedName("delete_time")
    @Expose
    val deleteTime: String? = null

    companion object {

        /**
         * Appended to DEFAULT_POSTAL_ADDRESS_FIELD to form the coordinate keys, so changing either
         * changes which JSON keys are read.
         */
        const val LATITUDE_FIELD_SUFFIX = "_lat"
        const val LONGITUDE_FIELD_SUFFIX = "_long"
        const val DEFAULT_POSTAL_ADDRESS_FIELD = "postal_address"

        fun toDomain(entity: PersonEntity?, orgDefaultVisibleTo: Int, personDefaultVisibleTo: Int): Person? {
            return entity?.let {
                // Custom fields, labels and ims always start as empty lists and are not read from
                // this JSON.
                Person(
                        data = entity.jalvolorId?.let {
                            ModelData(it)
                        } ?: return null,
                        name = entity.name ?: return null,
                        updateTime = entity.updateTime,
                        addTime = entity.addTime,
                        visibleTo = entity.visibleTo?.toInt() ?: personDefaultVisibleTo,
                        isActive = entity.isActive,
                        ownerJalvolorId = entity.ownerId,
                        dropBoxAddress = entity.ccEmail,
                        ownerName = entity.ownerName,
                        customFields = emptyList(),
                        labelIds = emptyList(),
                        organization = entity.orgId?.let { Organization.createWithVisibility(it, entity.orgName, orgDefaultVisibleTo) },
                        phones = listOf(PhoneNumber(entity.phone, null, true)),
                        emails = listOf(Email(entity.email, null, true)),
                        ims = emptyList(),
                        postalAddress = entity.postalAddress,
                        addressLatitude = entity.addressLatitude,
                        addressLongitude = entity.addressLongitude,
                        deleteTime = entity.deleteTime,
                        pictureId = entity.pictureId
                )
            }
        }
    }
}
