/*
 * Declares the storage contract for custom field declarations, field groups, field options and
 * stored field values across deals, persons, organizations and leads. The class holds no state or
 * logic; implementations supply every method. Writes cover inserting declarations per entity kind
 * and lists of groups, updating one option, and bulk or single deletion. Reads return either eager
 * lists or PagingSource objects keyed by Int that page through CustomFieldsWithValue rows.
 */
package app.customfields2

import androidx.paging.PagingSource
import app.customfield.AddressCustomFieldDeclaration
import app.customfield.CustomFieldOption
import app.customfield.CustomFieldsWithValue
import app.customfield.DealCustomFieldDeclaration
import app.customfield.FieldGroupRoom
import app.customfield.FieldKeyName
import app.customfield.OrganizationCustomFieldDeclaration
import app.customfield.PersonCustomFieldDeclarationRoom
import com.jalvolor.room.entities.lead.LeadCustomFieldPair

abstract class CustomFieldDao2 {
    /**
     * Each declaration kind has its own insert that returns a Long; groups are inserted as a whole
     * list with no return value.
     */
    abstract fun insertDealField(customField: DealCustomFieldDeclaration): Long

    abstract fun insertFieldGroups(groups: List<FieldGroupRoom>)

    abstract fun insertPersonField(customField: PersonCustomFieldDeclarationRoom): Long

    abstract fun insertOrganizationField(customField: OrganizationCustomFieldDeclaration): Long

    /**
     * Takes a CustomFieldOption, unlike the inserts, which take the per-kind declaration types.
     */
    abstract fun updateField(customField: CustomFieldOption)

    /**
     * Four deletes take no arguments and deleteFieldById takes a single customFieldId, so narrower
     * removals need a new query.
     */
    abstract fun deleteAllFieldGroups()

    abstract fun deleteAllFields()

    abstract fun deleteAllFieldOptions()

    abstract fun deleteFieldById(customFieldId: Long)

    abstract fun deleteAllFieldValues()

    abstract fun getDealFieldsByPipelineId(pipelineId: Long): List<DealCustomFieldDeclaration>

    /**
     * This getter and its organization and person counterparts all return
     * AddressCustomFieldDeclaration lists, and every field group getter returns FieldKeyName.
     */
    abstract fun getFieldOptions(): List<AddressCustomFieldDeclaration>

    abstract fun getAllFieldGroups(): List<FieldKeyName>

    abstract fun getAllDealFields(): List<DealCustomFieldDeclaration>

    /**
     * Combines both filters of the two deal queries around it: one pipeline id together with a
     * list of field keys.
     */
    abstract fun getDealFieldsByPipelineAndKeys(
        pipelineId: Long,
        customFieldKeys: List<String>
    ): List<DealCustomFieldDeclaration>

    abstract fun getFirstDealField(): DealCustomFieldDeclaration?

    abstract fun getDealFieldsByKeys(customFieldKeys: List<String>): List<DealCustomFieldDeclaration>

    abstract fun getLatestDealField(): DealCustomFieldDeclaration?

    abstract fun getOrganizationField(): OrganizationCustomFieldDeclaration?

    abstract fun getPersonField(): PersonCustomFieldDeclarationRoom?

    abstract fun getOrganizationFieldsByKeys(customFieldKeys: List<String>): List<OrganizationCustomFieldDeclaration>

    abstract fun getFieldGroupsForOrganization(): List<FieldKeyName>

    abstract fun getAllOrganizationFields(): List<OrganizationCustomFieldDeclaration>

    abstract fun getFieldOptionsForOrganization(): List<AddressCustomFieldDeclaration>

    abstract fun getFieldOptionsForPerson(): List<AddressCustomFieldDeclaration>

    abstract fun getPersonFieldsByKeys(customFieldKeys: List<String>): List<PersonCustomFieldDeclarationRoom>

    abstract fun getFieldGroupsForPerson(): List<FieldKeyName>

    abstract fun getAllPersonFields(): List<PersonCustomFieldDeclarationRoom>

    abstract fun getDealFieldValuesByPipeline(
        dealLocalId: Long,
        pipelineId: Long,
        customFieldKeys: List<String>
    ): List<CustomFieldsWithValue>

    /**
     * This is the eager variant. The paged counterparts below return an PagingSource keyed by Int? instead
     * of a list.
     */
    abstract fun getDealFieldValues(
        dealLocalId: Long,
        customFieldKeys: List<String>
    ): List<CustomFieldsWithValue>

    /**
     * Takes the same three arguments as getDealFieldValuesByPipeline but returns a PagingSource
     * keyed by Int rather than a list.
     */
    abstract fun getDealFieldValuesPagedByPipeline(
        dealLocalId: Long,
        pipelineId: Long,
        customFieldKeys: List<String>
    ): PagingSource<Int, CustomFieldsWithValue>

    /**
     * Unlike the by-pipeline paged query, both the key list and the returned PagingSource are nullable. The
     * organization, person and lead paged queries follow the same pattern.
     */
    abstract fun getDealFieldValuesPaged(
        dealLocalId: Long,
        customFieldKeys: List<String>
    ): PagingSource<Int, CustomFieldsWithValue>

    /**
     * Takes the same arguments as getOrganizationFieldValues but returns a PagingSource.
     */
    abstract fun getOrganizationFieldValuesPaged(
        orgLocalId: Long,
        customFieldKeys: List<String>
    ): PagingSource<Int, CustomFieldsWithValue>

    abstract fun getPersonFieldValues(
        personLocalId: Long,
        customFieldKeys: List<String>
    ): List<CustomFieldsWithValue>

    /**
     * Takes the same arguments as getPersonFieldValues but returns a PagingSource.
     */
    abstract fun getPersonFieldValuesPaged(
        personLocalId: Long,
        customFieldKeys: List<String>
    ): PagingSource<Int, CustomFieldsWithValue>

    abstract fun getOrganizationFieldValues(
        orgLocalId: Long,
        customFieldKeys: List<String>
    ): List<CustomFieldsWithValue>

    abstract fun getLeadFieldValues(
        leadLocalId: Long,
        customFieldKeys: List<String>
    ): List<CustomFieldsWithValue>

    /**
     * Takes the same arguments as getLeadFieldValues but returns a PagingSource.
     */
    abstract fun getLeadFieldValuesPaged(
        leadLocalId: Long,
        customFieldKeys: List<String>
    ): PagingSource<Int, CustomFieldsWithValue>

    /**
     * Takes only the lead id, with no key list, and returns LeadCustomFieldPair rather than
     * CustomFieldsWithValue.
     */
    abstract fun getLeadItems(leadLocalId: Long): List<LeadCustomFieldPair>
}
