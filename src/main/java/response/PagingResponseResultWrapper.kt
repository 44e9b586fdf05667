/*
 * Paged result carrying nullable data, error and errorInfo texts, and nextStart.
 */
package response

data class PagingResponseResultWrapper<T>(
    val error: String?,
    val errorInfo: String?,
    val data: T?,
    val nextStart: Int?
)
