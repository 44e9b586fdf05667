package app.customfield2

/**
 * In GroupedItem we can store label, or custom field
 */
sealed class GroupedItem {
    /**
     * LeadCustomField sets this to CUSTOMFIELD's typeIntValue, 0, by default.
     */
    abstract val groupedItemType: Int
}
