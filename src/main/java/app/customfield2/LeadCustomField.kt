/*
 * Wraps a custom field as a grouped item tagged CUSTOMFIELD, taking the field's id by default.
 */
package app.customfield2

data class LeadCustomField(
    val customField: CustomField,
    override val groupedItemType: Int = GroupedItemType.CUSTOMFIELD.typeIntValue,
    val groupedItemId: Long? = customField.id
): GroupedItem()
