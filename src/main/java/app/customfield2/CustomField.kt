package app.customfield2

import com.jalvolor.models.EntityId
import com.jalvolor.models.ModelData
import com.jalvolor.models.SyncableItem

data class CustomField(

	private val data: ModelData = ModelData(null, null, null),

	// key is an identifier of a specific field for that entity
	var key: String? = null,

	// name is a user displayed name (label)
	var name: String? = null,

	// value of the field
	var value: String? = null,

	// second value, used for date/time ranges and for the currency of money and formula fields
	var secondaryValue: String? = null,

	var fieldType: CustomFieldType? = CustomFieldType.NONE,

	var fieldViewType: FieldViewType? = FieldViewType.NONE,

	var orderNumber: Int? = null,

	var options: List<CustomFieldOption>? = null,

	private var addVisibleFlag: Boolean = true,

	var stringId: Int? = null,
	//for non string resource flag
	var valueText: String? = null,

	var isRequired: Boolean = false,

	var importantStages: List<Long> = emptyList(), // list of stages IDs

	var requiredStages: List<Long> = emptyList(), // list of stages IDs

	var requiredPipelinesWon: List<Long> = emptyList(), // list of pipeline IDs

	var requiredPipelinesLost: List<Long> = emptyList(), //list of pipeline IDs

	var formula: String? = null,

	val showInAllPipelines: Boolean = true,

	val pipelineIdList: List<Long> = emptyList(),

	val isReadOnly: Boolean = false,

	val isHidden: Boolean = false,

	val groupId: Long? = null,

	val groupName: String? = null,

	val description: String? = null,

	val groupTotal: Int? = null,

	val groupFilled: Int? = null

) : SyncableItem<Long> {
	/** Whose special fields a custom-field list shows. */
	enum class CustomFieldsCallback { PERSON, ORGANIZATION, DEAL }

	companion object {
		const val LOCAL_DATABASE_ID_PREFIX: String = "sql_id_"
		val postalAddressPrefix = "postal_address_"
		val systemCustomFields: List<String> =
			listOf(
				"postal_address",
				"notes",
				"birthday",
				"job_title",
				"origin",
				"channel",
				"channel_id",
				"website",
				"linkedin",
				"industry",
				"annual_revenue",
				"employee_count"
			)

		/**  Distinguishers for secondary keys & values **/
		private const val FIELD_SECONDARY_KEY_DATE_RANGE = "_until"
		private const val FIELD_SECONDARY_KEY_TIME_RANGE = "_until"
		private const val FIELD_SECONDARY_KEY_CURRENCY = "_currency"
	}

	override fun setId(id: Long?) {
		data.id = id
	}

	override fun getId(): Long? = data.id

	/**
	 * Reads the jalvolorId, which is kept apart from the local id.
	 */
	override fun getData(): Long? = data.jalvolorId

	override fun setData(jalvolorId: Long?) {
		data.jalvolorId = jalvolorId
	}

	override fun getFlags(): Int? = data.flags

	fun isImportantStage(dealStage: Long?): Boolean = importantStages.contains(dealStage)

	/**
	 * Deal fields ignore isRequired and are required only through the stage or pipeline lists. A
	 * null argument never matches, since the lists hold only non-null ids.
	 */
	fun isRequiredForStage(
		dealStage: Long? = null,
		wonPipeline: Long? = null,
		lostPipeline: Long? = null
	): Boolean =
		(fieldViewType != FieldViewType.DEAL && isRequired) ||
			requiredStages.contains(dealStage) ||
			requiredPipelinesWon.contains(wonPipeline) ||
			requiredPipelinesLost.contains(lostPipeline)

	fun isSystemCustomField(): Boolean = systemCustomFields.contains(key)

	enum class FieldViewType {
		DEAL,
		PERSON,
		ORGANIZATION,
		PROJECT,
		NONE
	}

	fun isAddVisible(): Boolean = addVisibleFlag

	/**
	 * Only a key of exactly 40 characters counts; a null key gives false.
	 */
	fun isHashedKey(): Boolean = this.key?.length == CustomFieldUtils.CUSTOM_FIELD_KEY_LENGTH

	fun getSecondaryKeySuffix(): String? {
		fieldType?.let {
			key?.let {
				// A null key yields no suffix even for range, money or formula types. Date and
				// time ranges share "_until".
				return when (fieldType) {
					CustomFieldType.TIME_RANGE -> FIELD_SECONDARY_KEY_TIME_RANGE
					CustomFieldType.DATE_RANGE -> FIELD_SECONDARY_KEY_DATE_RANGE
					CustomFieldType.MONEY -> FIELD_SECONDARY_KEY_CURRENCY
					CustomFieldType.FORMULA -> FIELD_SECONDARY_KEY_CURRENCY
					else -> null
				}
			}
		}
		return null
	}

	val latKey: String get() = key + "_lat"

	val longKey: String get() = key + "_long"

	// Digits form the id; any non-digit character marks a local database reference
	fun parseValue(): EntityId? {
		// The literal text "null", in any case, counts as no value, the same as a null value.
		if (value.equals("null", ignoreCase = true)) return null
		value?.let {
			// All non-digits are stripped before parsing, so "sql_id_12" gives 12 as Sql and "34"
			// gives 34 as Jalvolor. A value with no digits throws NumberFormatException.
			return EntityId(
				it.replace("\\D*".toRegex(), "").toLong(),
				if (it.matches(".*\\D+.*".toRegex())) EntityId.Origin.Sql else EntityId.Origin.Jalvolor
			)
		}
		return null
	}

	/**
	 * Holds one secondary entry only when a suffix exists. A null key becomes "" with no secondary
	 * values.
	 */
	fun toRequestField() = FieldValue(
		key = key ?: "",
		value = value,
		list = if (getSecondaryKeySuffix() != null) listOf(FieldSecondaryValue(getSecondaryKeySuffix() ?: "", secondaryValue)) else listOf()
	)

	/** Id of the selected option, for option fields the edit screens fill from stored values. */
	var valueId: String? = null

	/** The value as the edit screens show it (option label, formatted value). */
	var displayValue: String? = null

	val isVisible: Boolean
		get() = !isHidden

	val isEditable: Boolean
		get() = !isReadOnly

	val rawValue: String?
		get() = value

	fun isRequiredField(): Boolean = isRequired

	@JvmName("valueTextOrValue")
	fun getValueText(): String? = valueText ?: value

}
