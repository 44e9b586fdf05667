/*
 * Declares what an organization edit view model exposes to its screen: read-only LiveData values,
 * two UiFlow booleans, and methods that have no bodies here, so all behaviour lives in the
 * implementing class.
 */
package com.jalvolor.organization.presentation.edit

import androidx.lifecycle.LiveData
import app.customfield2.CustomField
import app.models.organization.Organization
import com.google.android.libraries.places.api.model.Place
import com.jalvolor.models.SearchResult
import com.jalvolor.uikit.util.UiFlow
import visibility.CustomFieldVisibilityOption

/**
 * What the organization edit screen reads from and asks of its view model.
 */
interface OrganizationEditContract {
    val organization: LiveData<Organization>
    val savedEvent: LiveData<Boolean>
    val savedId: LiveData<Long>
    /**
     * Nullable, so the screen must handle having no chosen Place.
     */
    val place: LiveData<Place?>
    val organizationName: LiveData<String?>
    val customFields: LiveData<List<CustomField>>
    /**
     * Pairs one custom field with a list of Long ids.
     */
    val customFieldAndLabels: LiveData<Pair<CustomField, List<Long>>>
    val ownerId: LiveData<Long?>
    val ownerField: LiveData<CustomField?>
    val visibleToField: LiveData<CustomField?>
    val remoteOrganizationId: LiveData<Long>
    val searchResults: LiveData<List<SearchResult>>
    val hasRequiredCustomFieldsFlow: UiFlow<Boolean>
    val canEditCustomFieldsFlow: UiFlow<Boolean>

    /**
     * Gives the visibility options together with a nullable Int alongside them.
     */
    fun getVisibilityOptions(): LiveData<Pair<List<CustomFieldVisibilityOption>, Int?>>
    fun canEditOrganization(): Boolean
    fun hasMissingRequiredFields(): Boolean
    fun onNameChanged(name: String)
    fun setOwnerId(ownerId: Long)
    fun setPlace(place: Place?)
    fun setVisibleTo(visibleTo: Int)
    fun setLabelIds(labelIds: List<Long>)
    fun addCustomField(customField: CustomField)
    fun setAddressField(addressField: CustomField?)
    fun saveOrganization()
    fun loadOrganizationIfNeeded()
    fun fetchRemoteOrganization(remoteId: Long)
    fun notifyEdited()
    fun getOwnerFieldOrNull(): CustomField?
    fun hasReadOnlyRequiredFields(customFields: List<CustomField>?): Boolean
}
