/*
 * Copies an organization model into the request body type, field for field.
 */
package com.jalvolor.retrofit.mapper

import app.api.model.OrganizationRequestBody
import app.models.organization.Organization

/**
 * The body that creates or updates an organization, in the shape of [PersonDomainMapper]'s.
 */
class OrganizationRequestBodyMapper {

    /**
     * The model's id goes as localId, its owner as the remote owner id, and its address and
     * coordinates under the postal address fields; no value is converted.
     */
    fun toRequestBody(organization: Organization) = OrganizationRequestBody(
        localId = organization.id,
        name = organization.name,
        ownerId = organization.ownerJalvolorId,
        activeFlag = organization.isActive,
        labelIds = organization.labelIds,
        postalAddress = organization.address,
        postalAddressLatitude = organization.addressLatitude,
        postalAddressLongitude = organization.addressLongitude,
        visibleTo = organization.visibleTo,
        customFields = organization.customFields,
    )
}
