/*
 * Auth analytics contract; logRequest pairs a success flag with a nullable error message and code.
 */
package analytics

interface AuthEvents {
    fun logRequest(method: String, success: Boolean, errorMessage: String?, errorCode: Int?)
    fun logStartFreeTrialTapped()
    fun logSignOut()
    fun logLinkChecked(isLinkCorrect: Boolean)
}
