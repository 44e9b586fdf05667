package app.customfields

import app.customfield2.CustomField

/**
 * Both callbacks and the copy callback take nullable arguments, so implementations must accept
 * null.
 */
interface CustomFieldListener {

    fun onFieldUpdated(customField: CustomField?)

    fun onFieldCleared(customField: CustomField?)

    fun onValueCopied(value: String?)
}
