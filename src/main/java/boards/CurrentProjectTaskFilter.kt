/*
 * Optional board id passed to TaskRepository.pageTasksByFilter.
 */
package boards

data class CurrentProjectTaskFilter(
    val boardId: Long? = null
)
