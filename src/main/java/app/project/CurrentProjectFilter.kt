/*
 * Criteria for selecting current projects: archived defaults to false and every id is optional.
 */
package app.project

data class CurrentProjectFilter(
    val isArchived: Boolean = false,
    val filterId: Long? = null,
    val userId: Long? = null,
    val teamId: Long? = null
)
