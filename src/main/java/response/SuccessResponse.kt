/*
 * Singleton success result with code -1 and isSuccessful always true.
 */
package response

object SuccessResponse : ApiResponse {
    override val code: Int
        get() = -1
    override val isSuccessful: Boolean
        get() = true
}
