package app.customfields2

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement
import app.customfield.DealCustomFieldDeclaration
import app.customfield.DealCustomFieldDeclarationToPipeline
import app.customfield.FieldGroupRoom
import app.customfield.OrganizationCustomFieldDeclaration
import app.customfield.PersonCustomFieldDeclarationRoom
import app.customfield2.Fields.CustomField.FieldViewType
import app.customfield2.Fields.CustomFieldType
import com.jalvolor.room.LongListConverter
import com.jalvolor.room.ModelEnumConverter
import kotlin.reflect.KClass

/**
 * DAO implementation for custom field declarations of deals, persons and organizations, their deal
 * pipeline links and field groups. Each write goes through one of the insert adapters below, and
 * each adapter binds values in the exact column order of its INSERT statement.
 */
class CustomFieldDao4(
    private val database: RoomDatabase
) : CustomFieldDao2() {

    /**
     * A single LongListConverter instance serves all three declaration adapters for the four
     * id-list columns.
     */
    private val listConverter = LongListConverter()
    /**
     * Used only by the field group adapter to turn parentEntity into its stored text.
     */
    private val converters = ModelEnumConverter()

    companion object {
        // Returns an empty list, so this DAO declares no other classes it depends on.
        fun getDependencies(): List<KClass<*>> {
            return listOf()
        }
    }

    private val `dealFieldAdapter` = object : EntityInsertAdapter<DealCustomFieldDeclaration>() {
        // INSERT OR REPLACE means a row that clashes with an existing key or unique constraint
        // replaces the old row instead of failing. The 20 placeholders are bound by 1-based
        // position, so any change to this column list needs the matching index shift in bind().
        override fun createQuery(): String = "INSERT OR REPLACE INTO `custom_fields_deal_declaration` (`localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // Nullable values are bound as SQL NULL. Non-null values are bound as Long or Text, so the
        // column types must accept what is bound here.
        override fun bind(statement: SQLiteStatement, entity: DealCustomFieldDeclaration) {
            // A null localId is written as NULL, and the table definition decides what the column
            // then holds.
            val _tmpLocalId: Long? = entity.localId
            if (_tmpLocalId == null) {
                statement.bindNull(1)
            } else {
                statement.bindLong(1, _tmpLocalId)
            }
            val _tmpRemoteId: Long? = entity.remoteId
            if (_tmpRemoteId == null) {
                statement.bindNull(2)
            } else {
                statement.bindLong(2, _tmpRemoteId)
            }
            // Non-null Booleans are stored as integers, true as 1 and false as 0.
            val _tmp: Int = if (entity.isAddVisible) 1 else 0
            statement.bindLong(3, _tmp.toLong())
            // The data type is stored as its enum name through fieldTypeToString, for example
            // CustomFieldType.MONEY becomes "MONEY". Reading it back depends on stringToFieldType
            // knowing the same text.
            val _tmpDataType: CustomFieldType? = entity.dataType
            if (_tmpDataType == null) {
                statement.bindNull(4)
            } else {
                statement.bindText(4, this@CustomFieldDao4.`fieldTypeToString`(_tmpDataType))
            }
            val _tmp_1: Int = if (entity.isImportant) 1 else 0
            statement.bindLong(5, _tmp_1.toLong())
            val _tmpCustomFieldKey: String? = entity.customFieldKey
            if (_tmpCustomFieldKey == null) {
                statement.bindNull(6)
            } else {
                statement.bindText(6, _tmpCustomFieldKey)
            }
            val _tmpName: String? = entity.name
            if (_tmpName == null) {
                statement.bindNull(7)
            } else {
                statement.bindText(7, _tmpName)
            }
            val _tmpOptions: String? = entity.options
            if (_tmpOptions == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, _tmpOptions)
            }
            // Widening Int to Long cannot overflow, so any order number is stored unchanged.
            val _tmpOrderNumber: Int? = entity.orderNumber
            if (_tmpOrderNumber == null) {
                statement.bindNull(9)
            } else {
                statement.bindLong(9, _tmpOrderNumber.toLong())
            }
            // A nullable Boolean keeps three states in the column: NULL, 0 or 1. It is not
            // collapsed to false.
            val _tmpIsRequired: Boolean? = entity.isRequired
            val _tmpIsRequired_1: Int? = _tmpIsRequired?.let { if (it) 1 else 0 }
            if (_tmpIsRequired_1 == null) {
                statement.bindNull(10)
            } else {
                statement.bindLong(10, _tmpIsRequired_1.toLong())
            }
            val list = entity.importantStages
            // Each stage or pipeline id list becomes a single text column through
            // LongListConverter. If the converter returns null, NULL is stored for that column.
            val _tmpImportantStages: String? = listConverter.joinLongList(list)
            if (_tmpImportantStages == null) {
                statement.bindNull(11)
            } else {
                statement.bindText(11, _tmpImportantStages)
            }
            val list1 = entity.requiredStages
            val _tmpRequiredStages: String? = listConverter.joinLongList(list1)
            if (_tmpRequiredStages == null) {
                statement.bindNull(12)
            } else {
                statement.bindText(12, _tmpRequiredStages)
            }
            val list2 = entity.requiredPipelinesWon
            val _tmpRequiredPipelinesWon: String? = listConverter.joinLongList(list2)
            if (_tmpRequiredPipelinesWon == null) {
                statement.bindNull(13)
            } else {
                statement.bindText(13, _tmpRequiredPipelinesWon)
            }
            val list3 = entity.requiredPipelinesLost
            val _tmpRequiredPipelinesLost: String? = listConverter.joinLongList(list3)
            if (_tmpRequiredPipelinesLost == null) {
                statement.bindNull(14)
            } else {
                statement.bindText(14, _tmpRequiredPipelinesLost)
            }
            val _tmpFormula: String? = entity.formula
            if (_tmpFormula == null) {
                statement.bindNull(15)
            } else {
                statement.bindText(15, _tmpFormula)
            }
            // Same three-state encoding as isRequired, and the same applies to isReadOnly and
            // isHidden below.
            val _tmpShowInAllPipelines: Boolean? = entity.showInAllPipelines
            val _tmpShowInAllPipelines_1: Int? = _tmpShowInAllPipelines?.let { if (it) 1 else 0 }
            if (_tmpShowInAllPipelines_1 == null) {
                statement.bindNull(16)
            } else {
                statement.bindLong(16, _tmpShowInAllPipelines_1.toLong())
            }
            val _tmpIsReadOnly: Boolean? = entity.isReadOnly
            val _tmpIsReadOnly_1: Int? = _tmpIsReadOnly?.let { if (it) 1 else 0 }
            if (_tmpIsReadOnly_1 == null) {
                statement.bindNull(17)
            } else {
                statement.bindLong(17, _tmpIsReadOnly_1.toLong())
            }
            val _tmpIsHidden: Boolean? = entity.isHidden
            val _tmpIsHidden_1: Int? = _tmpIsHidden?.let { if (it) 1 else 0 }
            if (_tmpIsHidden_1 == null) {
                statement.bindNull(18)
            } else {
                statement.bindLong(18, _tmpIsHidden_1.toLong())
            }
            val _tmpGroupId: Long? = entity.groupId
            if (_tmpGroupId == null) {
                statement.bindNull(19)
            } else {
                statement.bindLong(19, _tmpGroupId)
            }
            val _tmpDescription: String? = entity.description
            if (_tmpDescription == null) {
                statement.bindNull(20)
            } else {
                statement.bindText(20, _tmpDescription)
            }
        }
    }

    /**
     * Binds person declarations exactly as dealFieldAdapter binds deal declarations. Only the
     * entity type and target table differ, so a column change has to be made in all three
     * declaration adapters.
     */
    private val `insertionAdapter` =
        object : EntityInsertAdapter<PersonCustomFieldDeclarationRoom>() {
            // Column list and placeholder count must stay identical to the deal and organization
            // declaration statements, which bind by the same positions.
            override fun createQuery(): String = "INSERT OR REPLACE INTO `custom_fields_person_declaration` (`localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            override fun bind(statement: SQLiteStatement, entity: PersonCustomFieldDeclarationRoom) {
                val _tmpLocalId: Long? = entity.localId
                if (_tmpLocalId == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindLong(1, _tmpLocalId)
                }
                val _tmpRemoteId: Long? = entity.remoteId
                if (_tmpRemoteId == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, _tmpRemoteId)
                }
                val _tmp: Int = if (entity.isAddVisible) 1 else 0
                statement.bindLong(3, _tmp.toLong())
                val _tmpDataType: CustomFieldType? = entity.dataType
                if (_tmpDataType == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, this@CustomFieldDao4.`fieldTypeToString`(_tmpDataType))
                }
                val _tmp_1: Int = if (entity.isImportant) 1 else 0
                statement.bindLong(5, _tmp_1.toLong())
                val _tmpCustomFieldKey: String? = entity.customFieldKey
                if (_tmpCustomFieldKey == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, _tmpCustomFieldKey)
                }
                val _tmpName: String? = entity.name
                if (_tmpName == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmpName)
                }
                val _tmpOptions: String? = entity.options
                if (_tmpOptions == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindText(8, _tmpOptions)
                }
                val _tmpOrderNumber: Int? = entity.orderNumber
                if (_tmpOrderNumber == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindLong(9, _tmpOrderNumber.toLong())
                }
                val _tmpIsRequired: Boolean? = entity.isRequired
                val _tmpIsRequired_1: Int? = _tmpIsRequired?.let { if (it) 1 else 0 }
                if (_tmpIsRequired_1 == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindLong(10, _tmpIsRequired_1.toLong())
                }
                val list = entity.importantStages
                val _tmpImportantStages: String? = listConverter.joinLongList(list)
                if (_tmpImportantStages == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, _tmpImportantStages)
                }
                val list1 = entity.requiredStages
                val _tmpRequiredStages: String? = listConverter.joinLongList(list1)
                if (_tmpRequiredStages == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindText(12, _tmpRequiredStages)
                }
                val list2 = entity.requiredPipelinesWon
                val _tmpRequiredPipelinesWon: String? = listConverter.joinLongList(list2)
                if (_tmpRequiredPipelinesWon == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindText(13, _tmpRequiredPipelinesWon)
                }
                val list3 = entity.requiredPipelinesLost
                val _tmpRequiredPipelinesLost: String? = listConverter.joinLongList(list3)
                if (_tmpRequiredPipelinesLost == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindText(14, _tmpRequiredPipelinesLost)
                }
                val _tmpFormula: String? = entity.formula
                if (_tmpFormula == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindText(15, _tmpFormula)
                }
                val _tmpShowInAllPipelines: Boolean? = entity.showInAllPipelines
                val _tmpShowInAllPipelines_1: Int? = _tmpShowInAllPipelines?.let { if (it) 1 else 0 }
                if (_tmpShowInAllPipelines_1 == null) {
                    statement.bindNull(16)
                } else {
                    statement.bindLong(16, _tmpShowInAllPipelines_1.toLong())
                }
                val _tmpIsReadOnly: Boolean? = entity.isReadOnly
                val _tmpIsReadOnly_1: Int? = _tmpIsReadOnly?.let { if (it) 1 else 0 }
                if (_tmpIsReadOnly_1 == null) {
                    statement.bindNull(17)
                } else {
                    statement.bindLong(17, _tmpIsReadOnly_1.toLong())
                }
                val _tmpIsHidden: Boolean? = entity.isHidden
                val _tmpIsHidden_1: Int? = _tmpIsHidden?.let { if (it) 1 else 0 }
                if (_tmpIsHidden_1 == null) {
                    statement.bindNull(18)
                } else {
                    statement.bindLong(18, _tmpIsHidden_1.toLong())
                }
                val _tmpGroupId: Long? = entity.groupId
                if (_tmpGroupId == null) {
                    statement.bindNull(19)
                } else {
                    statement.bindLong(19, _tmpGroupId)
                }
                val _tmpDescription: String? = entity.description
                if (_tmpDescription == null) {
                    statement.bindNull(20)
                } else {
                    statement.bindText(20, _tmpDescription)
                }
            }
        }

    /**
     * Organization declarations use the same 20-column layout and binding order as the deal and
     * person adapters.
     */
    private val `customFieldAdapter` =
        object : EntityInsertAdapter<OrganizationCustomFieldDeclaration>() {
            override fun createQuery(): String = "INSERT OR REPLACE INTO `custom_fields_org_declaration` (`localId`,`remoteId`,`isAddVisible`,`dataType`,`isImportant`,`customFieldKey`,`name`,`options`,`orderNumber`,`isRequired`,`importantStages`,`requiredStages`,`requiredPipelinesWon`,`requiredPipelinesLost`,`formula`,`showInAllPipelines`,`isReadOnly`,`isHidden`,`groupId`,`description`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            override fun bind(statement: SQLiteStatement, entity: OrganizationCustomFieldDeclaration) {
                val _tmpLocalId: Long? = entity.localId
                if (_tmpLocalId == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindLong(1, _tmpLocalId)
                }
                val _tmpRemoteId: Long? = entity.remoteId
                if (_tmpRemoteId == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, _tmpRemoteId)
                }
                val _tmp: Int = if (entity.isAddVisible) 1 else 0
                statement.bindLong(3, _tmp.toLong())
                val _tmpDataType: CustomFieldType? = entity.dataType
                if (_tmpDataType == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, this@CustomFieldDao4.`fieldTypeToString`(_tmpDataType))
                }
                val _tmp_1: Int = if (entity.isImportant) 1 else 0
                statement.bindLong(5, _tmp_1.toLong())
                val _tmpCustomFieldKey: String? = entity.customFieldKey
                if (_tmpCustomFieldKey == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, _tmpCustomFieldKey)
                }
                val _tmpName: String? = entity.name
                if (_tmpName == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmpName)
                }
                val _tmpOptions: String? = entity.options
                if (_tmpOptions == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindText(8, _tmpOptions)
                }
                val _tmpOrderNumber: Int? = entity.orderNumber
                if (_tmpOrderNumber == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindLong(9, _tmpOrderNumber.toLong())
                }
                val _tmpIsRequired: Boolean? = entity.isRequired
                val _tmpIsRequired_1: Int? = _tmpIsRequired?.let { if (it) 1 else 0 }
                if (_tmpIsRequired_1 == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindLong(10, _tmpIsRequired_1.toLong())
                }
                val list = entity.importantStages
                val _tmpImportantStages: String? = listConverter.joinLongList(list)
                if (_tmpImportantStages == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, _tmpImportantStages)
                }
                val list1 = entity.requiredStages
                val _tmpRequiredStages: String? = listConverter.joinLongList(list1)
                if (_tmpRequiredStages == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindText(12, _tmpRequiredStages)
                }
                val list2 = entity.requiredPipelinesWon
                val _tmpRequiredPipelinesWon: String? = listConverter.joinLongList(list2)
                if (_tmpRequiredPipelinesWon == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindText(13, _tmpRequiredPipelinesWon)
                }
                val list3 = entity.requiredPipelinesLost
                val _tmpRequiredPipelinesLost: String? = listConverter.joinLongList(list3)
                if (_tmpRequiredPipelinesLost == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindText(14, _tmpRequiredPipelinesLost)
                }
                val _tmpFormula: String? = entity.formula
                if (_tmpFormula == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindText(15, _tmpFormula)
                }
                val _tmpShowInAllPipelines: Boolean? = entity.showInAllPipelines
                val _tmpShowInAllPipelines_1: Int? = _tmpShowInAllPipelines?.let { if (it) 1 else 0 }
                if (_tmpShowInAllPipelines_1 == null) {
                    statement.bindNull(16)
                } else {
                    statement.bindLong(16, _tmpShowInAllPipelines_1.toLong())
                }
                val _tmpIsReadOnly: Boolean? = entity.isReadOnly
                val _tmpIsReadOnly_1: Int? = _tmpIsReadOnly?.let { if (it) 1 else 0 }
                if (_tmpIsReadOnly_1 == null) {
                    statement.bindNull(17)
                } else {
                    statement.bindLong(17, _tmpIsReadOnly_1.toLong())
                }
                val _tmpIsHidden: Boolean? = entity.isHidden
                val _tmpIsHidden_1: Int? = _tmpIsHidden?.let { if (it) 1 else 0 }
                if (_tmpIsHidden_1 == null) {
                    statement.bindNull(18)
                } else {
                    statement.bindLong(18, _tmpIsHidden_1.toLong())
                }
                val _tmpGroupId: Long? = entity.groupId
                if (_tmpGroupId == null) {
                    statement.bindNull(19)
                } else {
                    statement.bindLong(19, _tmpGroupId)
                }
                val _tmpDescription: String? = entity.description
                if (_tmpDescription == null) {
                    statement.bindNull(20)
                } else {
                    statement.bindText(20, _tmpDescription)
                }
            }
        }

    /**
     * Link rows between a deal declaration and a pipeline and status. All three ids are local ids,
     * and each may be NULL.
     */
    private val `customFieldAdapter2` =
        object : EntityInsertAdapter<DealCustomFieldDeclarationToPipeline>() {
            // With OR REPLACE, inserting a link that clashes with an existing key replaces that
            // row, so repeating the same link does not raise a constraint error.
            override fun createQuery(): String = "INSERT OR REPLACE INTO `custom_fields_deal_pipeline_declaration` (`declarationLocalId`,`pipelineLocalId`,`statusLocalId`) VALUES (?,?,?)"

            override fun bind(statement: SQLiteStatement, entity: DealCustomFieldDeclarationToPipeline) {
                val _tmpDeclarationLocalId: Long? = entity.declarationLocalId
                if (_tmpDeclarationLocalId == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindLong(1, _tmpDeclarationLocalId)
                }
                val _tmpPipelineLocalId: Long? = entity.pipelineLocalId
                if (_tmpPipelineLocalId == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, _tmpPipelineLocalId)
                }
                val _tmpStatusLocalId: Long? = entity.statusLocalId
                if (_tmpStatusLocalId == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmpStatusLocalId)
                }
            }
        }

    /**
     * Field groups use a separate table with a smaller schema. Unlike the declaration tables, no
     * local id column is written here.
     */
    private val `entityAdapter` = object : EntityInsertAdapter<FieldGroupRoom>() {
        // Five placeholders, bound by position in bind() below. remoteId is the first one.
        override fun createQuery(): String = "INSERT OR REPLACE INTO `field_groups` (`remoteId`,`colour`,`parentEntity`,`name`,`orderNr`) VALUES (?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: FieldGroupRoom) {
            // remoteId, colour, name and orderNr are bound without null checks. The entity must
            // therefore supply non-null values for them, or the write fails before reaching
            // SQLite.
            statement.bindLong(1, entity.remoteId)
            statement.bindText(2, entity.colour)
            // parentEntity passes through ModelEnumConverter. A null result is stored as NULL
            // rather than as text.
            val _tmpParentEntity: String? =
                converters.toDbValue(entity.parentEntity)
            if (_tmpParentEntity == null) {
                statement.bindNull(3)
            } else {
                statement.bindText(3, _tmpParentEntity)
            }
            statement.bindText(4, entity.name)
            // orderNr is an Int widened to Long for binding.
            statement.bindLong(5, entity.orderNr.toLong())
        }
    }


    /**
     * Maps each CustomFieldType to the text stored in the dataType column. The when has no else
     * branch, so adding an enum constant fails to compile until it gets a mapping here. The stored
     * text must match what stringToFieldType accepts, otherwise rows written here cannot be read
     * back.
     */
    private fun `fieldTypeToString`(`value`: CustomFieldType): String {
        // Each stored string equals the constant's name. Renaming a constant while keeping this
        // text preserves existing rows, but changing the text does not.
        val `_tmp` = when (`value`) {
            CustomFieldType.TIME -> "TIME"
            CustomFieldType.TIME_RANGE -> "TIME_RANGE"
            CustomFieldType.DATE -> "DATE"
            CustomFieldType.DATE_RANGE -> "DATE_RANGE"
            CustomFieldType.SINGLE_OPTION -> "SINGLE_OPTION"
            CustomFieldType.MULTIPLE_OPTION -> "MULTIPLE_OPTION"
            CustomFieldType.DOUBLE -> "DOUBLE"
            CustomFieldType.USER -> "USER"
            CustomFieldType.PERSON -> "PERSON"
            CustomFieldType.ORGANIZATION -> "ORGANIZATION"
            CustomFieldType.LINKED_PERSON -> "LINKED_PERSON"
            CustomFieldType.LINKED_PEOPLE -> "LINKED_PEOPLE"
            CustomFieldType.TEXT -> "TEXT"
            CustomFieldType.MONEY -> "MONEY"
            CustomFieldType.ADDRESS -> "ADDRESS"
            CustomFieldType.PHONE -> "PHONE"
            CustomFieldType.AUTOCOMPLETE -> "AUTOCOMPLETE"
            CustomFieldType.LARGE_TEXT -> "LARGE_TEXT"
            CustomFieldType.NONE -> "NONE"
            CustomFieldType.EMAIL -> "EMAIL"
            CustomFieldType.FORMULA -> "FORMULA"
            CustomFieldType.PROBABILITY -> "PROBABILITY"
            CustomFieldType.INT -> "INT"
        }
        return `_tmp`
    }

    /**
     * Reverse of fieldTypeToString for values read from the dataType column. Every string produced
     * there must appear here. Text that is not listed, including an empty string or a different
     * letter case, throws IllegalArgumentException instead of mapping to a default.
     */
    private fun `stringToFieldType`(`value`: String): CustomFieldType {
        // Matching is exact and case-sensitive: "money" does not match "MONEY" and ends in the
        // exception branch.
        val `_tmp` = when (`value`) {
            "TIME" -> CustomFieldType.TIME
            "TIME_RANGE" -> CustomFieldType.TIME_RANGE
            "DATE" -> CustomFieldType.DATE
            "DATE_RANGE" -> CustomFieldType.DATE_RANGE
            "SINGLE_OPTION" -> CustomFieldType.SINGLE_OPTION
            "MULTIPLE_OPTION" -> CustomFieldType.MULTIPLE_OPTION
            "DOUBLE" -> CustomFieldType.DOUBLE
            "USER" -> CustomFieldType.USER
            "PERSON" -> CustomFieldType.PERSON
            "ORGANIZATION" -> CustomFieldType.ORGANIZATION
            "LINKED_PERSON" -> CustomFieldType.LINKED_PERSON
            "LINKED_PEOPLE" -> CustomFieldType.LINKED_PEOPLE
            "TEXT" -> CustomFieldType.TEXT
            "MONEY" -> CustomFieldType.MONEY
            "ADDRESS" -> CustomFieldType.ADDRESS
            "PHONE" -> CustomFieldType.PHONE
            "AUTOCOMPLETE" -> CustomFieldType.AUTOCOMPLETE
            "LARGE_TEXT" -> CustomFieldType.LARGE_TEXT
            "NONE" -> CustomFieldType.NONE
            "EMAIL" -> CustomFieldType.EMAIL
            "FORMULA" -> CustomFieldType.FORMULA
            "PROBABILITY" -> CustomFieldType.PROBABILITY
            "INT" -> CustomFieldType.INT
            else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + `value`)
        }
        return `_tmp`
    }

    /**
     * Converts stored text to FieldViewType. Only the five listed names are accepted, and anything
     * else throws IllegalArgumentException with the offending value in the message.
     */
    private fun `stringToScopeType`(`value`: String): FieldViewType {
        // "PERSON", "ORGANIZATION" and "NONE" are also valid CustomFieldType names. Which
        // converter runs therefore depends on the column being read, not on the text itself.
        val `_tmp` = when (`value`) {
            "PERSON" -> FieldViewType.PERSON
            "ORGANIZATION" -> FieldViewType.ORGANIZATION
            "DEAL" -> FieldViewType.DEAL
            "NONE" -> FieldViewType.NONE
            "PROJECT" -> FieldViewType.PROJECT
            else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + `value`)
        }
        return `_tmp`
    }

}
