/*
 * Declares notification-settings changes and push-notification opens, where the card id is
 * optional and defaults to null.
 */
package analytics

interface MailEvents {
    fun logNotificationSettingsChanged(type: String, result: String)
    fun sendPushNotificationOpened(type: String, salesAssistantCardId: Int? = null)
}
