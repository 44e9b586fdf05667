/*
 * Generic ApiResponse carrying nullable data, with matchedFilters and error defaulting to null.
 */
package response

data class ResponseResultWrapperWithData<T>(
    override val isSuccessful: Boolean,
    override val code: Int,
    val data: T?,
    val matchedFilters: List<Long>? = null,
    val error: String? = null
) : ApiResponse
