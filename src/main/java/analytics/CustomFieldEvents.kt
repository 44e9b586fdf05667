/*
 * Declares events for where a phone number came from and for SMS triggers.
 */
package analytics

interface CustomFieldEvents {
    fun trackCustomFieldNumber(isNumberFromCustomField: Boolean, context: String, method: String)
    fun trackSmsTriggered(context: String)
}
