/*
 * Singleton failure result with code -1 and isSuccessful always false.
 */
package response

object FailureResponse : ApiResponse {
    override val code: Int
        get() = -1
    override val isSuccessful: Boolean
        get() = false
}
