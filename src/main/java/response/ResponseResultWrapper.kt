/*
 * ApiResponse data class whose jalvolorId and error default to null.
 */
package response

data class ResponseResultWrapper(
    override val isSuccessful: Boolean,
    override val code: Int,
    val jalvolorId: Long? = null,
    val error: String? = null
) : ApiResponse
