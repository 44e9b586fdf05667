/*
 * Pairs a filter's remote id with a deal's remote id. Both are non-null.
 */
package filter

data class DealFilterRoom(
    val filterRemoteId: Long,
    val dealRemoteId: Long
)
