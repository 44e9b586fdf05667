package app.fields

import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.ModelData

class FieldModel {

    /**
     * This is the raw type string, mapped by toValueType: an unlisted string becomes NONE, and a
     * missing one leaves the domain fieldType null.
     */
    @SerializedName("field_type")
    @Expose
    private var fieldType: String? = null

    @SerializedName("key")
    @Expose
    var key: String? = null
        private set

    @SerializedName("name")
    @Expose
    private var name: String? = null

    /**
     * The converted CustomField receives this id wrapped in ModelData.
     */
    @SerializedName("id")
    @Expose
    private var jalvolorId: Long? = null

    /**
     * If add_visible_flag is missing, it converts to false.
     */
    @SerializedName("add_visible_flag")
    @Expose
    private var isAddVisible: Boolean? = null

    @SerializedName("description")
    @Expose
    private var description: String? = null

    @SerializedName("order_nr")
    @Expose
    private var orderNumber: Int? = null

    @SerializedName("important_flag")
    @Expose
    private var alwaysShowOnSidebar: Boolean? = null

    /**
     * If this is absent, or show_in_all is null, the field counts as shown in all pipelines; a
     * missing object also gives an empty id list.
     */
    @SerializedName("show_in_pipelines")
    @Expose
    private var showInPipelines: PipelineVisibility? = null

    /**
     * Only the strings readonly and hidden are looked for; any other restriction is ignored.
     */
    @SerializedName("user_restrictions")
    @Expose
    private var userRestrictions: List<String>? = null

    @SerializedName("group_id")
    @Expose
    private var groupId: Int? = null

    @SerializedName("options")
    @Expose
    val options: List<FieldOption> = listOf()

    @SerializedName("formula")
    @Expose
    private var formula: Formula? = null

    /**
     * Each call builds a new CustomField from the current values and leaves this model unchanged.
     */
    fun toDomainField(type: CustomField.FieldViewType): CustomField {
        // The result is null when there is no formula or no definition. When field_ref is missing,
        // the definition comes back unchanged.
        val formulaString = resolveStatusTags(formula?.fieldRef, formula?.definition)
                // isReadOnly holds only when the readonly restriction is present and there is no
                // resolved formula, so a formula field is never marked read-only here.
                return CustomField(
                        data = ModelData(jalvolorId),
                        key = key,
                        name = name,
                        fieldType = fieldType?.toValueType(),
                        orderNumber = orderNumber,
                        fieldViewType = type,
                        options = options.mapNotNull { it.toOption() },
                        addVisibleFlag = isAddVisible ?: false,
                        formula = formulaString,
                        showInAllPipelines = showInPipelines?.showInAll ?: true,
                        pipelineIdList = showInPipelines?.ids ?: emptyList(),
                        isReadOnly = userRestrictions?.contains(FIELD_RESTRICTION_READ_ONLY) == true && formulaString == null,
                        isHidden = userRestrictions?.contains(FIELD_RESTRICTION_HIDDEN) == true,
                        groupId = groupId?.toLong(),
                        description = description)
    }

    companion object {

        private const val FIELD_DATA_TYPE_TEXT = "varchar"
        private const val FIELD_DATA_TYPE_ADDRESS = "address"
        private const val FIELD_DATA_TYPE_LARGE_TEXT = "text"
        private const val FIELD_DATA_TYPE_DATE_RANGE = "daterange"
        private const val FIELD_DATA_TYPE_TIME_RANGE = "timerange"
        private const val FIELD_DATA_TYPE_DATE = "date"
        private const val FIELD_DATA_TYPE_TIME = "time"
        private const val FIELD_DATA_TYPE_MONEY = "monetary"
        private const val FIELD_DATA_TYPE_DOUBLE = "double"
        private const val FIELD_DATA_TYPE_ORGANIZATION = "organization"
        private const val FIELD_DATA_TYPE_PERSON = "person"
        private const val FIELD_DATA_TYPE_USER = "user"
        private const val FIELD_DATA_TYPE_INT = "int"
        private const val FIELD_DATA_TYPE_AUTOCOMPLETE = "varchar_auto"
        private const val FIELD_DATA_TYPE_SINGLE_OPTION = "enum"
        private const val FIELD_DATA_TYPE_MULTIPLE_OPTION = "set"
        private const val FIELD_DATA_TYPE_PHONE = "phone"

        private const val FIELD_RESTRICTION_READ_ONLY = "readonly"
        private const val FIELD_RESTRICTION_HIDDEN = "hidden"

        /**
         * Only exact, case-sensitive matches count: "varchar" gives TEXT, while "VARCHAR" or any
         * unlisted string gives NONE.
         */
        private fun String.toValueType(): CustomFieldType {
            return when (this) {
                FIELD_DATA_TYPE_TEXT -> CustomFieldType.TEXT
                FIELD_DATA_TYPE_ADDRESS -> CustomFieldType.ADDRESS
                FIELD_DATA_TYPE_LARGE_TEXT -> CustomFieldType.LARGE_TEXT
                FIELD_DATA_TYPE_DATE_RANGE -> CustomFieldType.DATE_RANGE
                FIELD_DATA_TYPE_TIME_RANGE -> CustomFieldType.TIME_RANGE
                FIELD_DATA_TYPE_DATE -> CustomFieldType.DATE
                FIELD_DATA_TYPE_TIME -> CustomFieldType.TIME
                FIELD_DATA_TYPE_MONEY -> CustomFieldType.MONEY
                FIELD_DATA_TYPE_DOUBLE -> CustomFieldType.DOUBLE
                FIELD_DATA_TYPE_ORGANIZATION -> CustomFieldType.ORGANIZATION
                FIELD_DATA_TYPE_PERSON -> CustomFieldType.PERSON
                FIELD_DATA_TYPE_USER -> CustomFieldType.USER
                FIELD_DATA_TYPE_INT -> CustomFieldType.INT
                FIELD_DATA_TYPE_AUTOCOMPLETE -> CustomFieldType.AUTOCOMPLETE
                FIELD_DATA_TYPE_SINGLE_OPTION -> CustomFieldType.SINGLE_OPTION
                FIELD_DATA_TYPE_MULTIPLE_OPTION -> CustomFieldType.MULTIPLE_OPTION
                FIELD_DATA_TYPE_PHONE -> CustomFieldType.PHONE
                else -> CustomFieldType.NONE
            }
        }

        // Replaces each "#key" tag of the formula with " #[value] " from the referenced fields
        private fun resolveStatusTags(fields: JsonObject?, status: String?): String? {
            // The result starts as the original text, so it is returned unchanged when fields is
            // null or none of its keys appear.
            var resolved = status
            if (status != null) {
                // For example, status "#a+1" with fields {"a": 5} turns "#a" into " #[5] ", giving
                // " #[5] +1".
                fields?.keySet()?.forEach { key ->
                    val value = fields.getAsJsonPrimitive(key)
                    // The test runs on the original status, while each replacement goes into
                    // resolved, so every key is checked against the unreplaced text.
                    if (status.contains("#$key")) {
                        resolved = resolved?.replace("#$key", " #[${value.asString}] ")
                    }
                }
            }
            return resolved
        }

    }
}
