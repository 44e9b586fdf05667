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

/**
 * Declares queries for custom field declarations, groups, options and values across deals,
 * persons, organizations and leads. Every list result allows null elements, so each element needs
 * a null check before use.
 */
abstract class CustomFieldDao2 {
    abstract fun insertDealField(customField: DealCustomFieldDeclaration?): Long

    /**
     * Takes the whole group list in one call, and both the list and its elements may be null.
     */
    abstract fun insertFieldGroups(groups: MutableList<FieldGroupRoom?>?)

    abstract fun insertPersonField(customField: PersonCustomFieldDeclarationRoom?): Long

    abstract fun insertOrganizationField(customField: OrganizationCustomFieldDeclaration?): Long

    abstract fun updateField(customField: CustomFieldOption?)

    abstract fun deleteAllFieldGroups()

    abstract fun deleteAllFields()

    abstract fun deleteAllFieldOptions()

    abstract fun deleteFieldById(customFieldId: Long)

    abstract fun deleteAllFieldValues()

    abstract fun getDealFieldsByPipelineId(pipelineId: Long): MutableList<DealCustomFieldDeclaration?>

    abstract fun getFieldOptions(): MutableList<AddressCustomFieldDeclaration?>

    abstract fun getAllFieldGroups(): MutableList<FieldKeyName?>

    abstract fun getAllDealFields(): MutableList<DealCustomFieldDeclaration?>

    /**
     * The result is narrowed by both pipeline and keys, and the key list itself may be null.
     */
    abstract fun getDealFieldsByPipelineAndKeys(
        pipelineId: Long,
        customFieldKeys: MutableList<String?>?
    ): MutableList<DealCustomFieldDeclaration?>

    /**
     * The result is nullable, so callers must handle getting no field back. The same holds for
     * getLatestDealField, getOrganizationField and getPersonField.
     */
    abstract fun getFirstDealField(): DealCustomFieldDeclaration?

    abstract fun getDealFieldsByKeys(customFieldKeys: MutableList<String?>?): MutableList<DealCustomFieldDeclaration?>

    abstract fun getLatestDealField(): DealCustomFieldDeclaration?

    abstract fun getOrganizationField(): OrganizationCustomFieldDeclaration?

    abstract fun getPersonField(): PersonCustomFieldDeclarationRoom?

    abstract fun getOrganizationFieldsByKeys(customFieldKeys: MutableList<String?>?): MutableList<OrganizationCustomFieldDeclaration?>

    abstract fun getFieldGroupsForOrganization(): MutableList<FieldKeyName?>

    /**
     * Both the list and its elements are nullable here, unlike getAllDealFields.
     * getAllPersonFields behaves the same way.
     */
    abstract fun getAllOrganizationFields(): MutableList<OrganizationCustomFieldDeclaration?>?

    abstract fun getFieldOptionsForOrganization(): MutableList<AddressCustomFieldDeclaration?>

    abstract fun getFieldOptionsForPerson(): MutableList<AddressCustomFieldDeclaration?>

    abstract fun getPersonFieldsByKeys(customFieldKeys: MutableList<String?>?): MutableList<PersonCustomFieldDeclarationRoom?>

    abstract fun getFieldGroupsForPerson(): MutableList<FieldKeyName?>

    abstract fun getAllPersonFields(): MutableList<PersonCustomFieldDeclarationRoom?>?

    abstract fun getDealFieldValuesByPipeline(
        dealLocalId: Long,
        pipelineId: Long,
        customFieldKeys: MutableList<String?>
    ): MutableList<CustomFieldsWithValue?>

    /**
     * This is the eager variant. The paged counterparts below return an PagingSource keyed by Int? instead
     * of a list.
     */
    abstract fun getDealFieldValues(
        dealLocalId: Long,
        customFieldKeys: MutableList<String?>
    ): MutableList<CustomFieldsWithValue?>

    /**
     * Here both the key list and the result are non-null.
     */
    abstract fun getDealFieldValuesPagedByPipeline(
        dealLocalId: Long,
        pipelineId: Long,
        customFieldKeys: MutableList<String?>
    ): PagingSource<Int?, CustomFieldsWithValue?>

    /**
     * Unlike the by-pipeline paged query, both the key list and the returned PagingSource are nullable. The
     * organization, person and lead paged queries follow the same pattern.
     */
    abstract fun getDealFieldValuesPaged(
        dealLocalId: Long,
        customFieldKeys: MutableList<String?>?
    ): PagingSource<Int?, CustomFieldsWithValue?>?

    abstract fun getOrganizationFieldValuesPaged(
        orgLocalId: Long,
        customFieldKeys: MutableList<String?>?
    ): PagingSource<Int?, CustomFieldsWithValue?>?

    abstract fun getPersonFieldValues(
        personLocalId: Long,
        customFieldKeys: MutableList<String?>
    ): MutableList<CustomFieldsWithValue?>

    abstract fun getPersonFieldValuesPaged(
        personLocalId: Long,
        customFieldKeys: MutableList<String?>?
    ): PagingSource<Int?, CustomFieldsWithValue?>?

    abstract fun getOrganizationFieldValues(
        orgLocalId: Long,
        customFieldKeys: MutableList<String?>
    ): MutableList<CustomFieldsWithValue?>

    abstract fun getLeadFieldValues(
        leadLocalId: Long,
        customFieldKeys: MutableList<String?>
    ): MutableList<CustomFieldsWithValue?>

    abstract fun getLeadFieldValuesPaged(
        leadLocalId: Long,
        customFieldKeys: MutableList<String?>?
    ): PagingSource<Int?, CustomFieldsWithValue?>?

    abstract fun getLeadItems(leadLocalId: Long): MutableList<LeadCustomFieldPair?>
}
