/*
 * Holds a formula result string and whether fields were missing; both have defaults.
 */
package app.customfield2

data class CustomFieldFormulaResponse(
    val customFields: String? = null,
    val hasMissingFields: Boolean = false
)
