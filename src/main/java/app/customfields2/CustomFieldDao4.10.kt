package app.customfields2

import app.customfield.AddressCustomFieldDeclaration
import app.customfield.CustomFieldsWithValue
import app.customfield.DealCustomFieldDeclaration
import app.customfield.FieldGroupRoom
import app.customfield.FieldKeyName
import app.customfield.OrganizationCustomFieldDeclaration
import app.customfield.PersonCustomFieldDeclarationRoom
import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.EntityInsertAdapter
import androidx.room.util.appendPlaceholders
import androidx.room.util.performBlocking
import com.jalvolor.room.ModelEnumConverter
import kotlin.reflect.KClass

/**
 * Room DAO implementation that runs every query against __db. Key lists are expanded into one
 * placeholder per key when the method is called.
 */
public class CustomFieldDao4(
  private val __db: RoomDatabase,
) : CustomFieldDao() {
  private val __modelEnumConverter: ModelEnumConverter = ModelEnumConverter()

  private val __adapterOfPersonCustomFieldDeclarationRoom: EntityInsertAdapter<PersonCustomFieldDeclarationRoom>

  private val __adapterOfFieldGroupRoom: EntityInsertAdapter<FieldGroupRoom>

  @Suppress("UNCHECKED_CAST")
  public override fun getFieldOptions(): List<AddressCustomFieldDeclaration> {
    // UNION drops exact duplicate rows, and the type literal keeps rows from different tables
    // apart. SELECT * under UNION requires all three declaration tables to have the same number of
    // columns. A column added to one of them must therefore be added to the others, or this query
    // fails.
    val _sql: String = "SELECT *,'DEAL' as type FROM custom_fields_deal_declaration WHERE dataType = 'ADDRESS' AND isHidden=0 UNION SELECT *,'PERSON' as type FROM custom_fields_person_declaration WHERE dataType = 'ADDRESS' AND isHidden=0 UNION SELECT *,'ORGANIZATION' as type FROM custom_fields_org_declaration WHERE dataType = 'ADDRESS' AND isHidden=0"
    // performBlocking holds the calling thread until the query returns. The flags ask for a
    // read-only connection outside a transaction.
    return performBlocking(__db, true, false) { _connection ->
      queryFieldsWithType(sql = _sql, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getAllFieldGroups(): List<FieldKeyName> {
    // Unlike the field lists, there is no isHidden filter, so hidden fields are included.
    val _sql: String =
        "SELECT custom_fields_deal_declaration.customFieldKey, custom_fields_deal_declaration.name FROM custom_fields_deal_declaration"
    return performBlocking(__db, true, false) { _connection ->
      queryFieldKeyNames(sql = _sql, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getAllDealFields(): List<DealCustomFieldDeclaration> {
    val _sql: String = "SELECT * FROM custom_fields_deal_declaration WHERE isHidden=0"
    return performBlocking(__db, true, false) { _connection ->
      queryCustomFields(sql = _sql, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override
      fun getDealFieldsByPipelineAndKeys(pipelineId: Long, customFieldKeys: List<String>):
      List<DealCustomFieldDeclaration> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // The LEFT JOIN yields one row per pipeline link of a field, and DISTINCT collapses those back
    // to one declaration. Keys of exactly 40 characters always pass the key filter. With an empty
    // customFieldKeys the list becomes IN (), which SQLite accepts and which matches nothing, so
    // only 40-character keys remain.
    _stringBuilder.append("SELECT DISTINCT custom_fields_deal_declaration.* FROM custom_fields_deal_declaration LEFT JOIN custom_fields_pipeline ON customFieldRemoteId=custom_fields_deal_declaration.remoteId WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
    val _inputSize: Int = customFieldKeys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")))AND isHidden = 0")
    // A field passes if it is shown in all pipelines or is linked to pipelineId. A field with no
    // pipeline link has a NULL pipelineRemoteId, so it passes only through showInAllPipelines.
    _stringBuilder.append(" AND (showInAllPipelines = 1 OR  custom_fields_pipeline.pipelineRemoteId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(")   ")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      queryFieldsForPipeline(sql = _sql, keys = customFieldKeys, size = _inputSize, pipelineId =
          pipelineId, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getFirstDealField(): DealCustomFieldDeclaration {
    // LIKE with no wildcard acts as an equality test that ignores ASCII case in SQLite, so 'Label'
    // also matches. getLatestDealField uses = instead and is case-sensitive.
    val _sql: String =
        "SELECT * FROM custom_fields_deal_declaration WHERE customFieldKey LIKE 'label'"
    return performBlocking(__db, true, false) { _connection ->
      querySingleField(sql = _sql, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getDealFieldsByKeys(customFieldKeys: List<String>):
      List<DealCustomFieldDeclaration> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // Rows whose key is exactly 40 characters are returned whatever keys are passed; the list only
    // adds other keys. An empty list yields IN (), which matches nothing.
    _stringBuilder.append("SELECT * FROM custom_fields_deal_declaration WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
    val _inputSize: Int = customFieldKeys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")))AND isHidden=0")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      queryFieldsByKeys(sql = _sql, keys = customFieldKeys, dao = this@CustomFieldDao4, connection =
          _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getLatestDealField(): DealCustomFieldDeclaration? {
    val _sql: String =
        "SELECT * FROM custom_fields_deal_declaration WHERE customFieldKey= 'lost_reason'"
    return performBlocking(__db, true, false) { _connection ->
      querySingleFieldOrNull(sql = _sql, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getOrganizationField(): OrganizationCustomFieldDeclaration {
    // LIKE with no wildcard matches 'label_ids' ignoring ASCII case.
    val _sql: String =
        "SELECT * FROM custom_fields_org_declaration WHERE customFieldKey LIKE 'label_ids'"
    return performBlocking(__db, true, false) { _connection ->
      readCustomFieldEntity(sql = _sql, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getPersonField(): PersonCustomFieldDeclarationRoom {
    val _sql: String =
        "SELECT * FROM custom_fields_person_declaration WHERE customFieldKey LIKE 'label_ids'"
    return performBlocking(__db, true, false) { _connection ->
      readCustomFieldModel(sql = _sql, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override
      fun getOrganizationFieldsByKeys(customFieldKeys: List<String>):
      List<OrganizationCustomFieldDeclaration> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // Uses the same key rule as the deal version: 40-character keys always pass, and the list adds
    // the rest.
    _stringBuilder.append("SELECT * FROM custom_fields_org_declaration WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
    val _inputSize: Int = customFieldKeys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")))AND isHidden=0")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      queryCustomFieldsByKeys(sql = _sql, keys = customFieldKeys, dao = this@CustomFieldDao4,
          connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getFieldGroupsForOrganization(): List<FieldKeyName> {
    // As in getAllFieldGroups, hidden fields are included.
    val _sql: String =
        "SELECT custom_fields_org_declaration.customFieldKey, custom_fields_org_declaration.name FROM custom_fields_org_declaration"
    return performBlocking(__db, true, false) { _connection ->
      queryKeyNamePairs(sql = _sql, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getAllOrganizationFields(): List<OrganizationCustomFieldDeclaration> {
    val _sql: String = "SELECT * FROM custom_fields_org_declaration WHERE isHidden=0"
    return performBlocking(__db, true, false) { _connection ->
      queryAllCustomFields(sql = _sql, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getFieldOptionsForOrganization(): List<AddressCustomFieldDeclaration> {
    // Returns organization address fields only, each tagged 'ORGANIZATION'.
    val _sql: String = "SELECT *,'ORGANIZATION' as type FROM custom_fields_org_declaration WHERE dataType = 'ADDRESS' AND isHidden=0 "
    return performBlocking(__db, true, false) { _connection ->
      queryCustomFields2(sql = _sql, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getFieldOptionsForPerson(): List<AddressCustomFieldDeclaration> {
    // Person options also include organization address fields, tagged 'ORGANIZATION'. Both tables
    // must have matching column counts for the UNION.
    val _sql: String = "SELECT *,'PERSON' as type FROM custom_fields_person_declaration WHERE dataType = 'ADDRESS' AND isHidden=0 UNION SELECT *,'ORGANIZATION' as type FROM custom_fields_org_declaration WHERE dataType = 'ADDRESS' AND isHidden=0"
    return performBlocking(__db, true, false) { _connection ->
      queryCustomFieldsAll(sql = _sql, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getPersonFieldsByKeys(customFieldKeys: List<String>):
      List<PersonCustomFieldDeclarationRoom> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // Uses the same key rule as the deal version: 40-character keys always pass, and the list adds
    // the rest.
    _stringBuilder.append("SELECT * FROM custom_fields_person_declaration WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
    val _inputSize: Int = customFieldKeys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")))AND isHidden=0")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      queryFieldsByKeys2(sql = _sql, keys = customFieldKeys, dao = this@CustomFieldDao4, connection
          = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getFieldGroupsForPerson(): List<FieldKeyName> {
    // As in getAllFieldGroups, hidden fields are included.
    val _sql: String =
        "SELECT custom_fields_person_declaration.customFieldKey, custom_fields_person_declaration.name FROM custom_fields_person_declaration"
    return performBlocking(__db, true, false) { _connection ->
      queryFieldIdNames(sql = _sql, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun getAllPersonFields(): List<PersonCustomFieldDeclarationRoom> {
    val _sql: String = "SELECT * FROM custom_fields_person_declaration WHERE isHidden=0"
    return performBlocking(__db, true, false) { _connection ->
      queryFieldsWithoutType(sql = _sql, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override
      fun getDealFieldValuesByPipeline(
    dealLocalId: Long,
    pipelineId: Long,
    customFieldKeys: List<String>,
  ): List<CustomFieldsWithValue> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("            SELECT  ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                fields.* ,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                'DEAL' as type,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                value.value as fieldValue,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                until.value as untilValue,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                currency.value as currencyValue,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                formAddress.value as formAddressValue")
    _stringBuilder.append("\n")
    _stringBuilder.append("            FROM ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                custom_fields_deal_declaration AS fields ")
    _stringBuilder.append("\n")
    // Each suffix gets its own join on custom_fields_deal. As a result, a field yields one row
    // carrying its main, _until, _currency and _formatted_address values side by side. LEFT JOIN
    // keeps fields that have none of them, leaving those columns NULL.
    _stringBuilder.append("                LEFT JOIN  custom_fields_deal AS value ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                    ON fields.remoteId == value.customFieldRemoteId  AND value.dealLocalId = ")
    _stringBuilder.append("?")
    _stringBuilder.append("  AND value.keySuffix = ''")
    _stringBuilder.append("\n")
    _stringBuilder.append("                LEFT JOIN  custom_fields_deal AS until ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                    ON fields.remoteId == until.customFieldRemoteId  AND until.dealLocalId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND until.keySuffix = '_until'")
    _stringBuilder.append("\n")
    _stringBuilder.append("                LEFT JOIN  custom_fields_deal AS currency ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                    ON fields.remoteId == currency.customFieldRemoteId  AND currency.dealLocalId = ")
    _stringBuilder.append("?")
    _stringBuilder.append("  AND currency.keySuffix = '_currency'")
    _stringBuilder.append("\n")
    _stringBuilder.append("                LEFT JOIN  custom_fields_deal AS formAddress ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                    ON fields.remoteId == formAddress.customFieldRemoteId  AND formAddress.dealLocalId = ")
    _stringBuilder.append("?")
    _stringBuilder.append("  AND formAddress.keySuffix = '_formatted_address'")
    _stringBuilder.append("\n")
    _stringBuilder.append("                LEFT JOIN custom_fields_pipeline ON custom_fields_pipeline.customFieldRemoteId=fields.remoteId")
    _stringBuilder.append("\n")
    _stringBuilder.append("                WHERE   ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
    val _inputSize: Int = customFieldKeys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")))")
    _stringBuilder.append("\n")
    _stringBuilder.append("                          AND (showInAllPipelines = 1 OR  custom_fields_pipeline.pipelineRemoteId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    // Only the value queries sort, by orderNumber. The other list queries have no ORDER BY, so
    // SQLite does not fix their row order.
    _stringBuilder.append("           ORDER BY fields.orderNumber ASC")
    _stringBuilder.append("\n")
    _stringBuilder.append("    ")
    val _sql: String = _stringBuilder.toString()
    // The placeholders are dealLocalId four times, then the keys, then pipelineId last. With 2
    // keys that is 7 parameters.
    return performBlocking(__db, true, false) { _connection ->
      queryFieldValuesForPipeline(sql = _sql, dealLocalId = dealLocalId, keys = customFieldKeys, size =
          _inputSize, pipelineId = pipelineId, dao = this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override
      fun getDealFieldValues(dealLocalId: Long, customFieldKeys: List<String>):
      List<CustomFieldsWithValue> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("            SELECT  ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                fields.* ,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                'DEAL' as type,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                value.value as fieldValue,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                until.value as untilValue,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                currency.value as currencyValue,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                formAddress.value as formAddressValue")
    _stringBuilder.append("\n")
    _stringBuilder.append("            FROM ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                custom_fields_deal_declaration AS fields ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                LEFT JOIN  custom_fields_deal AS value ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                    ON fields.remoteId == value.customFieldRemoteId  AND value.dealLocalId = ")
    _stringBuilder.append("?")
    _stringBuilder.append("  AND value.keySuffix = ''")
    _stringBuilder.append("\n")
    _stringBuilder.append("                LEFT JOIN  custom_fields_deal AS until ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                    ON fields.remoteId == until.customFieldRemoteId  AND until.dealLocalId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND until.keySuffix = '_until'")
    _stringBuilder.append("\n")
    _stringBuilder.append("                LEFT JOIN  custom_fields_deal AS currency ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                    ON fields.remoteId == currency.customFieldRemoteId  AND currency.dealLocalId = ")
    _stringBuilder.append("?")
    _stringBuilder.append("  AND currency.keySuffix = '_currency'")
    _stringBuilder.append("\n")
    _stringBuilder.append("                LEFT JOIN  custom_fields_deal AS formAddress ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                    ON fields.remoteId == formAddress.customFieldRemoteId  AND formAddress.dealLocalId = ")
    _stringBuilder.append("?")
    _stringBuilder.append("  AND formAddress.keySuffix = '_formatted_address'")
    _stringBuilder.append("\n")
    _stringBuilder.append("            WHERE   ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
    val _inputSize: Int = customFieldKeys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")))")
    _stringBuilder.append("\n")
    _stringBuilder.append("           ORDER BY fields.orderNumber ASC")
    _stringBuilder.append("\n")
    _stringBuilder.append("    ")
    val _sql: String = _stringBuilder.toString()
    // The placeholders are dealLocalId four times, then the keys. There is no pipeline filter
    // here, so fields of every pipeline are returned.
    return performBlocking(__db, true, false) { _connection ->
      queryFieldValuesByKeys(sql = _sql, dealLocalId = dealLocalId, keys = customFieldKeys, dao =
          this@CustomFieldDao4, connection = _connection)
    }
  }

  @Suppress("UNCHECKED_CAST")
  public override
      fun getDealFieldValuesPagedByPipeline(
    dealLocalId: Long,
    pipelineId: Long,
    customFieldKeys: List<String>,
  ): PagingSource<Int,
      CustomFieldsWithValue> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("            SELECT  ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                fields.* ,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                'DEAL' as type,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                value.value as fieldValue,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                until.value as untilValue,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                currency.value as currencyValue,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                formAddress.value as formAddressValue,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                field_groups.name as groupName,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                groupCount.total as totalFieldCount,")
    _stringBuilder.append("\n")
    _stringBuilder.append("                groupCount.filled as filledFieldCount")
    _stringBuilder.append("\n")
    _stringBuilder.append("            FROM ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                custom_fields_deal_declaration AS fields ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                LEFT JOIN  custom_fields_deal AS value ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                    ON fields.remoteId == value.customFieldRemoteId  AND value.dealLocalId = ")
    _stringBuilder.append("?")
    _stringBuilder.append("  AND value.keySuffix = ''")
    _stringBuilder.append("\n")
    _stringBuilder.append("                LEFT JOIN  custom_fields_deal AS until ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                    ON fields.remoteId == until.customFieldRemoteId  AND until.dealLocalId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND until.keySuffix = '_until'")
    _stringBuilder.append("\n")
    _stringBuilder.append("                LEFT JOIN  custom_fields_deal AS currency ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                    ON fields.remoteId == currency.customFieldRemoteId  AND currency.dealLocalId = ")
    _stringBuilder.append("?")
    _stringBuilder.append("  AND currency.keySuffix = '_currency'")
    _stringBuilder.append("\n")
    _stringBuilder.append("                LEFT JOIN  custom_fields_deal AS formAddress ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                    ON fields.remoteId == formAddress.customFieldRemoteId  AND formAddress.dealLocalId = ")
    _stringBuilder.append("?")
    _stringBuilder.append("  AND formAddress.keySuffix = '_formatted_address'")
    _stringBuilder.append("\n")
    _stringBuilder.append("                LEFT JOIN custom_fields_pipeline ON custom_fields_pipeline.customFieldRemoteId=fields.remoteId            ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                LEFT JOIN field_groups ON fields.groupId == field_groups.remoteId  ")
    _stringBuilder.append("\n")
    // Per-group counts. total counts the fields of each group that pass the same key and pipeline
    // filter as the outer query. filled counts those that have a main value (keySuffix '') for
    // this deal. A group with 4 such fields, 2 of them filled, gives total 4 and filled 2. The
    // filter is repeated here so that the counts cover the same fields the page lists.
    _stringBuilder.append("                LEFT JOIN (")
    _stringBuilder.append("\n")
    _stringBuilder.append("                        SELECT fields.groupId as groupId ,COUNT(*) as total, SUM(CASE WHEN value.value IS NOT NULL THEN 1 ELSE 0 END) as filled")
    _stringBuilder.append("\n")
    _stringBuilder.append("                            FROM custom_fields_deal_declaration as fields  ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                                LEFT JOIN  custom_fields_deal AS value ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                                    ON fields.remoteId == value.customFieldRemoteId  AND value.dealLocalId = ")
    _stringBuilder.append("?")
    _stringBuilder.append("  AND value.keySuffix = ''")
    _stringBuilder.append("\n")
    _stringBuilder.append("                                LEFT JOIN custom_fields_pipeline ON custom_fields_pipeline.customFieldRemoteId=fields.remoteId      ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                            WHERE (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
    val _inputSize: Int = customFieldKeys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")))")
    _stringBuilder.append("\n")
    _stringBuilder.append("                                 AND (showInAllPipelines = 1 OR  custom_fields_pipeline.pipelineRemoteId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("                            GROUP BY fields.groupId")
    _stringBuilder.append("\n")
    _stringBuilder.append("                    ) as groupCount")
    _stringBuilder.append("\n")
    _stringBuilder.append("                            ON groupCount.groupId = fields.groupId ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                WHERE   ")
    _stringBuilder.append("\n")
    _stringBuilder.append("                (LENGTH(customFieldKey)=40 OR (customFieldKey IN (")
    // Holds the same value as _inputSize, since the second IN list repeats the same keys.
    val _inputSize_1: Int = customFieldKeys.size
    appendPlaceholders(_stringBuilder, _inputSize_1)
    _stringBuilder.append(")))")
    _stringBuilder.append("\n")
    _stringBuilder.append("                          AND (showInAllPipelines = 1 OR  custom_fields_pipeline.pipelineRemoteId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("           ORDER BY fields.orderNumber ASC")
    _stringBuilder.append("\n")
    _stringBuilder.append("    ")
    val _sql: String = _stringBuilder.toString()
    // The placeholders appear in this order: dealLocalId four times for the value joins, once more
    // for the subquery join, then the keys and pipelineId for the subquery, then the keys and
    // pipelineId again for the outer WHERE. The binder must fill them in exactly that order. With
    // 3 keys that is 5 + 3 + 1 + 3 + 1 = 13 parameters. A single size covers both key lists
    // because both come from the same customFieldKeys.
    val _statement: RoomRawQuery = RoomRawQuery(_sql) { _stmt ->
      bindPipelineFieldKeys(dealLocalId = dealLocalId, keys = customFieldKeys, size =
          _inputSize, pipelineId = pipelineId, statement = _stmt)
    }
    // Lists every table the paged query reads, including the ones joined only in the subquery. A
    // table joined into the query later belongs in this list as well.
    val _table: Array<String> =
        arrayOf("custom_fields_deal_declaration", "custom_fields_deal", "custom_fields_pipeline", "field_groups")
    return CustomFieldPagingSource(_statement, this, __db, _table)
  }

  public companion object {
    public fun getDependencies(): List<KClass<*>> = emptyList()
  }
}
