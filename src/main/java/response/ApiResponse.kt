/*
 * Common contract for API results: a numeric code plus a success flag.
 */
package response

interface ApiResponse {
    val code: Int
    val isSuccessful: Boolean
}
