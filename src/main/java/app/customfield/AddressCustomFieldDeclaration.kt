/*
 * Room entity that stores one custom field declaration per row in the custom_field_declarations
 * table, with its visibility, requirement and stage or pipeline rules kept beside its key and
 * name.
 */
package app.customfield

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.customfield2.CustomField
import app.customfield2.CustomFieldType

/**
 * The index names the column "key", not the property, because customFieldKey is stored under that
 * column name. Lookups by field key use this index. Room can only persist the List<Long> and
 * enum-typed properties through type converters.
 */
@Entity(tableName = "custom_field_declarations", indices = [Index("key")])
data class AddressCustomFieldDeclaration(
    @PrimaryKey var localId: Long?,
    var remoteId: Long?,
    var isAddVisible: Boolean,
    var dataType: CustomFieldType?,
    var isImportant: Boolean,
    @ColumnInfo(name = "key") var customFieldKey: String?,
    var name: String?,
    var options: String?,
    var orderNumber: Int?,
    var isRequired: Boolean?,
    var importantStages: List<Long>?,
    var requiredStages: List<Long>?,
    var requiredPipelinesWon: List<Long>?,
    var requiredPipelinesLost: List<Long>?,
    var formula: String?,
    var showInAllPipelines: Boolean?,
    var isReadOnly: Boolean?,
    var isHidden: Boolean?,
    val type: CustomField.FieldViewType,
    var groupId: Long?,
    var description: String?
)
