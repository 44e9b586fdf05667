/*
 * Pairs a custom field key with its name; both may be null.
 */
package app.customfield

data class FieldKeyName(
    val customFieldKey: String?,
    val name: String?,
)
