package labels

import resources.R

/** The string ids that the mail screens (the more-options sheet of a message) and the task details screen read by name. */
object StringIds {
    @JvmField val forward: Int = R.string.forward
    @JvmField val replyAll: Int = R.string.reply_all
    @JvmField val reply: Int = R.string.reply

    // The task details screen.
    @JvmField val toolbarTaskTitle: Int = R.string.task_toolbar_title
    @JvmField val toolbarSubtaskTitle: Int = R.string.subtask_toolbar_title
    @JvmField val titleFieldLabel: Int = R.string.title
    @JvmField val descriptionFieldLabel: Int = R.string.description
    @JvmField val projectLabel: Int = R.string.task_project
    @JvmField val noProjectLabel: Int = R.string.no_project
    @JvmField val assigneeLabel: Int = R.string.task_assignee
    @JvmField val noAssigneeLabel: Int = R.string.task_no_assignee
    @JvmField val childTasksHeader: Int = R.string.task_subtasks_header
    @JvmField val childTasksFooterAction: Int = R.string.task_add_subtask
    @JvmField val primaryButtonLabel: Int = R.string.save
    @JvmField val deleteDialogTitle: Int = R.string.delete_task_title
    @JvmField val deleteDialogMessage: Int = R.string.delete_task_message
    @JvmField val deleteDialogConfirm: Int = R.string.delete
    @JvmField val discardDialogTitle: Int = R.string.discard_changes_title
    @JvmField val discardDialogMessage: Int = R.string.discard_changes_message
    @JvmField val discardDialogConfirm: Int = R.string.discard
    @JvmField val cancel: Int = R.string.cancel

    // The legacy mail message screen: archive snackbar and the action menu's camera item.
    @JvmField val threadArchivedMessage: Int = R.string.thread_archived
    @JvmField val threadUnarchivedMessage: Int = R.string.thread_unarchived
    @JvmField val undoLabel: Int = R.string.undo
    @JvmField val cameraItemTitle: Int = R.string.camera
}
