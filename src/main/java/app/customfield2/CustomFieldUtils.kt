/*
 * Merges incoming field values into custom fields in place, matching them by key.
 */
package app.customfield2

object CustomFieldUtils {

    const val CUSTOM_FIELD_KEY_LENGTH: Int = 40

    /**
     * For each field, only the first FieldValue with an equal key is used. Fields with no match
     * are left unchanged.
     */
    fun List<CustomField>.applyFieldValues(valueList: List<FieldValue>) {
        forEach { customField ->
            valueList.firstOrNull { customField.key == it.key }?.let { fieldValue ->
                customField.value = fieldValue.value ?: customField.value
                // Only the first list entry whose suffix equals the field's secondary key suffix
                // supplies the secondary value.
                val secondaryValueObject = fieldValue.list.firstOrNull{ it.suffix == customField.getSecondaryKeySuffix()}
                customField.secondaryValue = secondaryValueObject?.secondaryValue ?: customField.secondaryValue
            }
        }
    }

    /** [applyFieldValues] with the fields as its first argument (the lead custom fields' form). */
    @JvmName("applyFieldValuesTo")
    fun applyFieldValues(fields: List<CustomField>, valueList: List<FieldValue>) = fields.applyFieldValues(valueList)
}
