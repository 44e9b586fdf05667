/*
 * Read-only result row for a query that joins each custom field declaration with its stored value
 * and its group. Room fills it by column name, so each @ColumnInfo name must match a column or
 * alias in the query's result set. The first twenty-one properties copy the columns of
 * custom_field_declarations under the same names, including "key" mapped to customFieldKey. The
 * rest carry the joined value, the group name and per-group field counts.
 */
package app.customfield

import androidx.room.ColumnInfo
import app.customfield2.CustomField
import app.customfield2.CustomFieldType

/**
 * The properties from fieldValue onward are vals and have no column in custom_field_declarations,
 * so the query must produce them, for example by joining or aliasing. All of them are nullable, so
 * a missing value or group reads as null. The counts are presumably totals per group, where
 * filledFieldCount never exceeds totalFieldCount; the query that computes them defines that
 * meaning.
 */
data class CustomFieldsWithValue(
    @ColumnInfo(name = "localId") var localId: Long?,
    @ColumnInfo(name = "remoteId") var remoteId: Long?,
    @ColumnInfo(name = "isAddVisible") var isAddVisible: Boolean,
    @ColumnInfo(name = "dataType") var dataType: CustomFieldType?,
    @ColumnInfo(name = "isImportant") var isImportant: Boolean,
    @ColumnInfo(name = "key") var customFieldKey: String?,
    @ColumnInfo(name = "name") var name: String?,
    @ColumnInfo(name = "options") var options: String?,
    @ColumnInfo(name = "orderNumber") var orderNumber: Int?,
    @ColumnInfo(name = "isRequired") var isRequired: Boolean?,
    @ColumnInfo(name = "importantStages") var importantStages: List<Long>?,
    @ColumnInfo(name = "requiredStages") var requiredStages: List<Long>?,
    @ColumnInfo(name = "requiredPipelinesWon") var requiredPipelinesWon: List<Long>?,
    @ColumnInfo(name = "requiredPipelinesLost") var requiredPipelinesLost: List<Long>?,
    @ColumnInfo(name = "formula") var formula: String?,
    @ColumnInfo(name = "showInAllPipelines") var showInAllPipelines: Boolean?,
    @ColumnInfo(name = "isReadOnly") var isReadOnly: Boolean?,
    @ColumnInfo(name = "isHidden") var isHidden: Boolean?,
    @ColumnInfo(name = "type") val type: CustomField.FieldViewType,
    @ColumnInfo(name = "groupId") var groupId: Long?,
    @ColumnInfo(name = "description") var description: String?,
    @ColumnInfo(name = "fieldValue") val fieldValue: String?,
    @ColumnInfo(name = "untilValue") val untilValue: String?,
    @ColumnInfo(name = "currencyValue") val currencyValue: String?,
    @ColumnInfo(name = "formAddressValue") val formAddressValue: String?,
    @ColumnInfo(name = "groupName") val groupName:String?,
    @ColumnInfo(name = "totalFieldCount") val totalFieldCount:Int?,
    @ColumnInfo(name = "filledFieldCount") val filledFieldCount:Int?
)
