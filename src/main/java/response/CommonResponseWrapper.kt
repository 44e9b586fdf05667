package response

/**
 * The outcome of a call whose answer is not mapped: success, the HTTP status (-1 when there was
 * none) and, for a creation, the id the server gave the new item.
 */
data class CommonResponseWrapper(
    val isSuccess: Boolean,
    val code: Int,
    val additionalData: Long? = null,
)
