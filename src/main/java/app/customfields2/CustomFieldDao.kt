/*
 * Stores custom field values for persons, organizations and deals in three separate tables, each
 * keyed by the owner's local id. Each entity has a matching pair of methods. One clears all of the
 * entity's fields. The other writes one field with INSERT OR REPLACE. Clearing first and then
 * upserting leaves exactly the written set, and dropped fields are removed.
 */
package app.customfields2

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class CustomFieldDao() {

    //  Person
    @Query("DELETE FROM custom_field_person WHERE personLocalId = :personLocalId")
    abstract fun clearPersonCustomFields(personLocalId: Long)

    /**
     * customFieldKey is stored in column customFieldCode and customFieldSuffix in customFieldName.
     * INSERT OR REPLACE deletes any row that conflicts with this one on a unique constraint, then
     * inserts it.
     */
    @Query(
        "INSERT OR REPLACE INTO custom_field_person " +
                "(personLocalId, customFieldCode, customFieldName, customFieldValue) " +
                "VALUES (:personLocalId, :customFieldKey, :customFieldSuffix, :customFieldValue)"
    )
    abstract fun upsertPersonCustomField(
        personLocalId: Long,
        customFieldKey: String,
        customFieldSuffix: String,
        customFieldValue: String?
    )

    // Organization
    @Query("DELETE FROM custom_field_org WHERE orgLocalId = :orgLocalId")
    abstract fun clearOrgCustomFields(orgLocalId: Long)

    /**
     * Same column mapping as for persons: key goes to customFieldCode, suffix to customFieldName,
     * and a null value is stored as NULL.
     */
    @Query(
        "INSERT OR REPLACE INTO custom_field_org " +
                "(orgLocalId, customFieldCode, customFieldName, customFieldValue) " +
                "VALUES (:orgLocalId, :customFieldKey, :customFieldSuffix, :customFieldValue)"
    )
    abstract fun upsertOrgCustomField(
        orgLocalId: Long,
        customFieldKey: String,
        customFieldSuffix: String,
        customFieldValue: String?
    )

    // Deal
    @Query("DELETE FROM custom_field_deal WHERE dealLocalId = :dealLocalId")
    abstract fun clearDealCustomFields(dealLocalId: Long)

    /**
     * Same column mapping as the person and organization upserts, here scoped by dealLocalId.
     */
    @Query(
        "INSERT OR REPLACE INTO custom_field_deal " +
                "(dealLocalId, customFieldCode, customFieldName, customFieldValue) " +
                "VALUES (:dealLocalId, :customFieldKey, :customFieldSuffix, :customFieldValue)"
    )
    abstract fun upsertDealCustomField(
        dealLocalId: Long,
        customFieldKey: String,
        customFieldSuffix: String,
        customFieldValue: String?
    )
}
