/*
 * Mutable formula-field result holder; success starts false, code -1, and no missing fields.
 */
package app.customfield2

data class FormulaField(
    var customField: CustomField? = null,
    var success: Boolean = false,
    var code: Int = -1,
    var hasMissingFields: Boolean = false
)
