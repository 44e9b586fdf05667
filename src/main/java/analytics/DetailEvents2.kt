/*
 * Declares project and task events for the detail screens: creation, updates, deletion, filters,
 * tab changes, details opening, and a tap on projects without access. Every parameter is a plain
 * string or Boolean, so callers pass context names and flags rather than model objects.
 */
package analytics

interface DetailEvents2 {
    fun trackTaskCreated(isSubtask: Boolean)
    fun trackTaskDeleted()
    fun trackTabSwitched(tab: String)
    fun trackProjectFilterOpened()
    fun trackProjectCreated()
    fun trackProjectUpdated()
    fun trackProjectFilterApplied()
    fun trackProjectAddNoteClicked()
    fun trackProjectDeleted()
    fun trackProjectsOpened(openedFromContext: String)
    /**
     * Takes both flags, while trackProjectDetailsOpened takes only isNew and trackTaskCreated only
     * isSubtask.
     */
    fun trackTaskDetailsOpened(openedFromContext: String, isNew: Boolean, isSubtask: Boolean)
    fun trackDetailTabOpened(tab: String)
    fun trackProjectsClickedNoAccess()
    fun trackTaskUpdated()
    fun trackProjectDetailsOpened(openedFromContext: String, isNew: Boolean)
}
