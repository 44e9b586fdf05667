package app.domain

/**
 * What a hard-delete pass reports for one entity kind: the two counts the analytics event takes as
 * marked for deletion and marked with error.
 */
data class DeleteDealsResult(
    val deleted: Int,
    val failed: Int,
)
