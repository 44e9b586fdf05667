package app.customfields2

import app.customfield.CustomFieldOption
import app.customfield.CustomFieldsWithValue
import app.customfield.DealCustomFieldDeclaration
import app.customfield.FieldGroupRoom
import app.customfield.OrganizationCustomFieldDeclaration
import app.customfield.PersonCustomFieldDeclarationRoom
import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.EntityInsertAdapter
import androidx.room.util.appendPlaceholders
import androidx.room.util.performBlocking
import com.jalvolor.room.LongListConverter

/**
 * Builds the raw SQL for the custom field queries of CustomFieldDao2 and runs it through Room.
 * Each read joins the field declarations of one entity type with the values stored for a single
 * owner.
 */
class CustomFieldDao4(
    __db: RoomDatabase
) : CustomFieldDao2() {

    private val listConverter = LongListConverter()

    private val __db: RoomDatabase

    private val __insertAdapterOfDealCustomFieldDeclaration: EntityInsertAdapter<DealCustomFieldDeclaration>

    private val __insertAdapterOfPersonCustomFieldDeclarationRoom: EntityInsertAdapter<PersonCustomFieldDeclarationRoom>

    private val __insertAdapterOfOrganizationCustomFieldDeclaration: EntityInsertAdapter<OrganizationCustomFieldDeclaration>

    private val __insertAdapterOfCustomFieldOption: EntityInsertAdapter<CustomFieldOption>

    override fun getLeadFieldValuesPaged(
        leadLocalId: Long,
        customFieldKeys: List<String>
    ): PagingSource<Int, CustomFieldsWithValue> {
        val _stmtBuilder = StringBuilder()
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            SELECT  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                fields.* ,")
        _stmtBuilder.append("\n")
        // Lead values are read against the deal field declarations, so every row of this query
        // carries the type 'DEAL'.
        _stmtBuilder.append("                'DEAL' as type,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                value.value as fieldValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                until.value as untilValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                currency.value as currencyValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                formAddress.value as formAddressValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                field_groups.name as groupName,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                groupCount.total as totalFieldCount,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                groupCount.filled as filledFieldCount")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            FROM ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                custom_fields_deal_declaration AS fields ")
        _stmtBuilder.append("\n")
        // Every join is LEFT, so each declaration appears even when this lead has no stored value,
        // and the missing parts read as NULL. The four joins on custom_fields_lead differ only by
        // keySuffix, which splits one field's data into main value, until, currency and formatted
        // address. One output row per declaration holds only while there is at most one row per
        // field, owner and suffix.
        _stmtBuilder.append("                LEFT JOIN  custom_fields_lead AS value ")
        _stmtBuilder.append("\n")
        // Placeholders bind by position in the order they appear in the text. The owner id comes
        // first, once each for the value, until, currency and formAddress joins and once more for
        // the count subquery join. Then come the key list for the subquery and the key list again
        // for the outer WHERE. With 3 keys that is 5 + 3 + 3 = 11 parameters.
        _stmtBuilder.append("                    ON fields.remoteId == value.customFieldRemoteId  AND value.leadLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND value.keySuffix = ''")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_lead AS until ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == until.customFieldRemoteId  AND until.leadLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append(" AND until.keySuffix = '_until'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_lead AS currency ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == currency.customFieldRemoteId  AND currency.leadLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND currency.keySuffix = '_currency'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_lead AS formAddress ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == formAddress.customFieldRemoteId  AND formAddress.leadLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND formAddress.keySuffix = '_formatted_address'            ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  field_groups ON fields.groupId == field_groups.remoteId  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN (")
        _stmtBuilder.append("\n")
        // Only main values (keySuffix '') count as filled. A field that has just an until,
        // currency or formatted address row still counts as empty.
        _stmtBuilder.append("                        SELECT fields.groupId as groupId ,COUNT(*) as total, SUM(CASE WHEN value.value IS NOT NULL THEN 1 ELSE 0 END) as filled")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            FROM custom_fields_deal_declaration as fields  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                                LEFT JOIN  custom_fields_lead AS value ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                                    ON fields.remoteId == value.customFieldRemoteId  AND value.leadLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND value.keySuffix = ''")
        _stmtBuilder.append("\n")
        // This filter repeats the outer WHERE so that total and filled count exactly the fields
        // the outer query lists; change both together. Example: a group with 3 matching fields, 2
        // of which have a main value, gives total 3 and filled 2.
        _stmtBuilder.append("                            WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        val _inputSize = customFieldKeys.size
        appendPlaceholders(_stmtBuilder, _inputSize)
        _stmtBuilder.append(")))")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            GROUP BY fields.groupId")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ) as groupCount")
        _stmtBuilder.append("\n")
        // NULL = NULL is not true in SQL, so fields whose groupId is NULL never match here. Their
        // totalFieldCount and filledFieldCount come back NULL, and so does groupName.
        _stmtBuilder.append("                            ON groupCount.groupId = fields.groupId")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            WHERE   ")
        _stmtBuilder.append("\n")
        // A key of exactly 40 characters always passes; any other key passes only when it is
        // listed in customFieldKeys. With an empty list SQLite treats IN () as false, so only the
        // 40-character keys remain.
        _stmtBuilder.append("                (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        val _inputSize2 = customFieldKeys.size
        appendPlaceholders(_stmtBuilder, _inputSize2)
        _stmtBuilder.append(")))")
        _stmtBuilder.append("\n")
        // SQLite gives no fixed order among rows with equal orderNumber.
        _stmtBuilder.append("           ORDER BY fields.orderNumber ASC")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("    ")
        val _sql = _stmtBuilder.toString()
        // Both key lists come from customFieldKeys, so _inputSize and _inputSize2 are always equal
        // and one count describes both copies.
        val _statement =
            RoomRawQuery(_sql) { _stmt -> bindLeadFieldKeys(leadLocalId, customFieldKeys, _inputSize, _stmt) }

        // The table list names every table the query reads; keep it in step with the SQL when a
        // join is added or removed.
        val _factory = CustomFieldGroupPagingSource(_statement, this, __db, arrayOf("custom_fields_deal_declaration","custom_fields_lead","field_groups"))
        return _factory
    }

    override fun getOrganizationFieldValues(
        orgLocalId: Long,
        customFieldKeys: List<String>
    ): List<CustomFieldsWithValue> {
        val _stmtBuilder = StringBuilder()
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            SELECT  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                fields.* ,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                'ORGANIZATION' as type,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                value.value as fieldValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                until.value as untilValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                currency.value as currencyValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                formAddress.value as formAddressValue")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            FROM ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                custom_fields_org_declaration AS fields ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_org AS value ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == value.customFieldRemoteId  AND value.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND value.keySuffix = ''")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_org AS until ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == until.customFieldRemoteId  AND until.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append(" AND until.keySuffix = '_until'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_org AS currency ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == currency.customFieldRemoteId  AND currency.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND currency.keySuffix = '_currency'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_org AS formAddress ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == formAddress.customFieldRemoteId  AND formAddress.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND formAddress.keySuffix = '_formatted_address'")
        _stmtBuilder.append("\n")
        // Four owner id placeholders come before the key list. This query has no count subquery,
        // so the key list appears only once.
        _stmtBuilder.append("                WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        val _inputSize = customFieldKeys.size
        appendPlaceholders(_stmtBuilder, _inputSize)
        _stmtBuilder.append(")))")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("           ORDER BY fields.orderNumber ASC")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("    ")
        val _sql = _stmtBuilder.toString()

        // Runs read-only and outside a transaction, blocking the calling thread until all rows are
        // read.
        val _cookie = performBlocking(__db, true, false, {_connection  -> readDealFields( _sql, orgLocalId, customFieldKeys, this, _connection)})
        return _cookie
    }

    override fun getOrganizationFieldValuesPaged(
        orgLocalId: Long,
        customFieldKeys: List<String>
    ): PagingSource<Int, CustomFieldsWithValue> {
        val _stmtBuilder = StringBuilder()
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            SELECT  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                fields.* ,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                'ORGANIZATION' as type,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                value.value as fieldValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                until.value as untilValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                currency.value as currencyValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                formAddress.value as formAddressValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                field_groups.name as groupName,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                groupCount.total as totalFieldCount,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                groupCount.filled as filledFieldCount")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            FROM ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                custom_fields_org_declaration AS fields ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_org AS value ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == value.customFieldRemoteId  AND value.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND value.keySuffix = ''")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_org AS until ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == until.customFieldRemoteId  AND until.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append(" AND until.keySuffix = '_until'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_org AS currency ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == currency.customFieldRemoteId  AND currency.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND currency.keySuffix = '_currency'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_org AS formAddress ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == formAddress.customFieldRemoteId  AND formAddress.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND formAddress.keySuffix = '_formatted_address'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  field_groups ON fields.groupId == field_groups.remoteId ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN (")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                        SELECT fields.groupId as groupId ,COUNT(*) as total, SUM(CASE WHEN value.value IS NOT NULL THEN 1 ELSE 0 END) as filled")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            FROM custom_fields_org_declaration as fields  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                                LEFT JOIN  custom_fields_org AS value ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                                    ON fields.remoteId == value.customFieldRemoteId  AND value.organizationLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND value.keySuffix = ''")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        val _inputSize = customFieldKeys.size
        appendPlaceholders(_stmtBuilder, _inputSize)
        _stmtBuilder.append(")))")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            GROUP BY fields.groupId")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ) as groupCount")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            ON groupCount.groupId = fields.groupId")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        val _inputSize2 = customFieldKeys.size
        appendPlaceholders(_stmtBuilder, _inputSize2)
        _stmtBuilder.append(")))")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("           ORDER BY fields.orderNumber ASC")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("    ")
        val _sql = _stmtBuilder.toString()
        // Same positional order as the lead query: five organization id placeholders, then the key
        // list twice.
        val _statement =
            RoomRawQuery(_sql) { _stmt -> bindDealFieldKeys(orgLocalId, customFieldKeys, _inputSize, _stmt) }

        // Must name the same tables the query above reads.
        val _factory = CustomFieldPagingSource2(_statement, this, __db, arrayOf("custom_fields_org_declaration","custom_fields_org","field_groups"))
        return _factory
    }

    override fun getPersonFieldValues(
        personLocalId: Long,
        customFieldKeys: List<String>
    ): List<CustomFieldsWithValue> {
        val _stmtBuilder = StringBuilder()
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            SELECT  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                fields.* ,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                'PERSON' as type,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                value.value as fieldValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                until.value as untilValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                currency.value as currencyValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                formAddress.value as formAddressValue")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            FROM ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                custom_fields_person_declaration AS fields ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_person AS value ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == value.customFieldRemoteId  AND value.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND value.keySuffix = ''")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_person AS until ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == until.customFieldRemoteId  AND until.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append(" AND until.keySuffix = '_until'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_person AS currency ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == currency.customFieldRemoteId  AND currency.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND currency.keySuffix = '_currency'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_person AS formAddress ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == formAddress.customFieldRemoteId  AND formAddress.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND formAddress.keySuffix = '_formatted_address'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                WHERE   ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        val _inputSize = customFieldKeys.size
        appendPlaceholders(_stmtBuilder, _inputSize)
        _stmtBuilder.append(")))")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("           ORDER BY fields.orderNumber ASC")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("    ")
        val _sql = _stmtBuilder.toString()

        // Runs read-only and outside a transaction, blocking the calling thread until all rows are
        // read.
        val _cookie = performBlocking(__db, true, false, {_connection  -> readDealFieldsAlt( _sql, personLocalId, customFieldKeys, this, _connection)})
        return _cookie
    }

    override fun getPersonFieldValuesPaged(
        personLocalId: Long,
        customFieldKeys: List<String>
    ): PagingSource<Int, CustomFieldsWithValue> {
        val _stmtBuilder = StringBuilder()
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            SELECT  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                fields.* ,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                'PERSON' as type,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                value.value as fieldValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                until.value as untilValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                currency.value as currencyValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                formAddress.value as formAddressValue,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                field_groups.name as groupName,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                groupCount.total as totalFieldCount,")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                groupCount.filled as filledFieldCount")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("            FROM ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                custom_fields_person_declaration AS fields ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_person AS value ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == value.customFieldRemoteId  AND value.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND value.keySuffix = ''")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_person AS until ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == until.customFieldRemoteId  AND until.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append(" AND until.keySuffix = '_until'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_person AS currency ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == currency.customFieldRemoteId  AND currency.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND currency.keySuffix = '_currency'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  custom_fields_person AS formAddress ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ON fields.remoteId == formAddress.customFieldRemoteId  AND formAddress.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND formAddress.keySuffix = '_formatted_address'")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN  field_groups ON fields.groupId == field_groups.remoteId ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                LEFT JOIN (")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                        SELECT fields.groupId as groupId ,COUNT(*) as total, SUM(CASE WHEN value.value IS NOT NULL THEN 1 ELSE 0 END) as filled")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            FROM custom_fields_person_declaration as fields  ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                                LEFT JOIN  custom_fields_person AS value ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                                    ON fields.remoteId == value.customFieldRemoteId  AND value.personLocalId = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append("  AND value.keySuffix = ''")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        val _inputSize = customFieldKeys.size
        appendPlaceholders(_stmtBuilder, _inputSize)
        _stmtBuilder.append(")))")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            GROUP BY fields.groupId")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                    ) as groupCount")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                            ON groupCount.groupId = fields.groupId")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                WHERE   ")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("                (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
        val _inputSize2 = customFieldKeys.size
        appendPlaceholders(_stmtBuilder, _inputSize2)
        _stmtBuilder.append(")))")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("           ORDER BY fields.orderNumber ASC")
        _stmtBuilder.append("\n")
        _stmtBuilder.append("    ")
        val _sql = _stmtBuilder.toString()
        // Same positional order: five person id placeholders, then the key list twice.
        val _statement =
            RoomRawQuery(_sql) { _stmt -> bindDealFieldKeysAlt(personLocalId, customFieldKeys, _inputSize, _stmt) }

        // Must name the same tables the query above reads.
        val _factory = CustomFieldListPagingSource(_statement, this, __db, arrayOf("custom_fields_person_declaration","custom_fields_person","field_groups"))
        return _factory
    }

    /**
     * Writes run with isReadOnly false and inside a transaction, and block the caller until the
     * write finishes.
     */
    override fun insertDealField(customField: DealCustomFieldDeclaration): Long = performBlocking(__db, false, true, {_connection  -> insertField(this, customField, _connection)})

    override fun insertOrganizationField(customField: OrganizationCustomFieldDeclaration): Long = performBlocking(__db, false, true, {_connection  -> insertFieldOption(this, customField, _connection)})

    override fun insertPersonField(customField: PersonCustomFieldDeclarationRoom): Long = performBlocking(__db, false, true, {_connection  -> insertFieldValue(this, customField, _connection)})

    override fun updateField(customField: CustomFieldOption): Unit = performBlocking(__db, false, true, {_connection  -> deleteFieldLink(this, customField, _connection)})

    override fun insertFieldGroups(groups: List<FieldGroupRoom>): Unit = performBlocking(__db, false, true, {_connection  -> insertFieldLinks(this, groups, _connection)})

    /**
     * Clears field_groups only; declarations, values and pipeline links stay.
     */
    override fun deleteAllFields(): Unit = performBlocking(__db, false, true, {_connection  -> runSqlStatementA("DELETE FROM field_groups", _connection)})

    /**
     * Clears the deal field declarations only; groups and values stay.
     */
    override fun deleteAllFieldGroups(): Unit = performBlocking(__db, false, true, {_connection  -> runSqlStatementB("DELETE FROM custom_fields_deal_declaration", _connection)})

    /**
     * Clears the organization field declarations only; groups and values stay.
     */
    override fun deleteAllFieldValues(): Unit = performBlocking(__db, false, true, {_connection  -> runSqlStatementC("DELETE FROM custom_fields_org_declaration", _connection)})

    /**
     * Clears the person field declarations only; groups and values stay.
     */
    override fun deleteAllFieldOptions(): Unit = performBlocking(__db, false, true, {_connection  -> runSqlStatementD("DELETE FROM custom_fields_person_declaration", _connection)})

    /**
     * Removes the pipeline links of one field; its declaration and its stored values stay.
     */
    override fun deleteFieldById(customFieldId: Long): Unit = performBlocking(__db, false, true, {_connection  -> runSqlWithId("DELETE FROM custom_fields_pipeline WHERE customFieldRemoteId = ?", customFieldId, _connection)})

    /**
     * DISTINCT is needed because the LEFT JOIN yields one row per pipeline link, so a field with
     * showInAllPipelines = 1 and several links would otherwise repeat. Hidden fields never come
     * back. A field shown in all pipelines comes back for any pipelineId, even one with no links.
     */
    override fun getDealFieldsByPipelineId(pipelineId: Long): List<DealCustomFieldDeclaration> = performBlocking(__db, true, false, {_connection  -> queryCustomFieldsById("SELECT DISTINCT custom_fields_deal_declaration.*  FROM custom_fields_deal_declaration LEFT JOIN custom_fields_pipeline ON customFieldRemoteId=custom_fields_deal_declaration.remoteId WHERE isHidden=0 AND (showInAllPipelines = 1 OR  custom_fields_pipeline.pipelineRemoteId = ?)  ", pipelineId, this, _connection)})
}
