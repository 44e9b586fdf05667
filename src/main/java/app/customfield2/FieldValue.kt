/*
 * Holds a field key, editable main value, suffixed secondary values and optional declaration, plus
 * key-length and system-key checks.
 */
package app.customfield2

import java.io.Serializable

data class FieldValue(
    val key: String,
    var value: String?,
    val list: List<FieldSecondaryValue>,
    val declaration: FieldDeclaration? = null
) : Serializable {

    val hasFortyCharKey: Boolean
    get() = this.key.length == CustomFieldUtils.CUSTOM_FIELD_KEY_LENGTH

    fun isKnownKey() = CustomField.systemCustomFields.contains(this.key)
}
