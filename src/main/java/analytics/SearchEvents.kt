/*
 * Mixed analytics contract covering search events plus toggles, company count, usage-data,
 * notification-setting and help events, all with primitive arguments.
 */
package analytics

interface SearchEvents {
    fun logSearch(context: String)
    fun logToggle(isEnabled: Boolean)

    fun logCompanyChanged(nrOfCompanies: Int)

    fun logMethod(method: String)

    fun logSendUsageDataStatusChanged(enabled: Boolean, source: String)

    fun logNotificationSettingsChanged(type: String, result: String)

    fun logHelpAndFeedbackOpened()

    fun logSearchCleared()
}
