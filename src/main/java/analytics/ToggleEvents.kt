/*
 * Declares the usage-data consent events: the consent screen opening, and the setting changing
 * along with its source.
 */
package analytics

interface ToggleEvents {
    fun trackUsageDataStatusConsentOpen()
    fun logSendUsageDataStatusChanged(enabled: Boolean, source: String)
}
