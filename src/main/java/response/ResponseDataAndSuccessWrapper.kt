/*
 * Pairs a success flag with nullable data, but does not implement ApiResponse.
 */
package response

data class ResponseDataAndSuccessWrapper<T>(
    val isSuccessful: Boolean,
    val data: T?
)
