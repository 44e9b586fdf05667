package response

/**
 * The outcome of a call with its mapped answer and the answer's additional data.
 */
data class CommonResponseWrapperWithData<T>(
    val isSuccess: Boolean,
    val code: Int,
    val data: T?,
    val additionalData: Any? = null,
)
