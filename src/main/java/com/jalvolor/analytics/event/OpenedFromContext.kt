/*
 * Collects the fixed text labels that name where a screen or action was opened from, such as the
 * context string ActivityEdited reports under "context".
 */
package com.jalvolor.analytics.event

object OpenedFromContext {
    /**
     * All entries are compile-time constants, so their text is inlined at each use. Changing a
     * value changes the label reported by any event built with it.
     */
    const val businessCardScanner: String = "business card scanner"
    const val quickAdd = "quick add"
    const val preferences = "preferences"
    const val whatsNew = "what's new"
    const val requiredFields = "required fields screen"
    const val syncErrors = "sync errors screen"
    const val organizationEdit = "organization edit"
    const val leadEdit = "lead edit"
    const val taltaTra = "lead convert"
    const val personEdit = "person edit"
    const val dealEdit = "deal edit"
    const val note = "note"
    const val leadLinking = "lead linking"
    const val organizationLinking = "organization linking"
    const val personLinking = "person linking"
    const val dealLinking = "deal linking"
    const val customField = "custom field"
    const val duplicate = "duplicate"
    const val picker = "picker"
    const val projectDetails = "project details"
    const val projectTask = "project task"
    const val mailMessage = "mail message"
    const val mailThreadsList = "mail threads list"
    const val pipelineView = "pipeline view"
    const val messageView = "message view"
    const val notification = "notification"
    const val search = "search"
    const val mentions = "mentions"
    const val callSummary = "call summary"
    const val inbox = "inbox"
    const val callerId = "caller id"
    const val callBottomSheet = "call bottom sheet"
    const val nearby = "nearby"
    const val activityList = "activity list"
    const val dealDetail = "deal detail"
    const val organizationDetail = "organization detail"
    const val leadDetail = "lead details"
    const val personDetail = "person detail"
    const val activityDetail = "activity detail"
    const val activity = "activity"
    const val projectList = "project list"
    const val leadList = "lead list"
    const val projectTaskList = "project task list"
    const val organizationList = "organization list"
    const val personList = "person list"
    const val calendar = "calendar"
    const val focus = "focus"
    /**
     * Kept apart from focus so the two contexts report different labels.
     */
    const val focusOverdue = "focus overdue"
    const val moreView = "more view"
    /**
     * Differs from the "Deeplink" alias in LaunchStats; the two belong to different fields and are
     * not interchangeable.
     */
    const val deepLink = "deep link"
    const val errorSnackbar = "error snackbar"

}
