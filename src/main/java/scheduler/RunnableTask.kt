/*
 * Task that wraps a Runnable: run calls the block directly, and toString joins the block's Q_2
 * values, the submission time and the task-context name.
 */
package scheduler

import kotlinx.coroutines.Q_2

/**
 * Regular task
 */
internal class RunnableTask(
    @JvmField
    val block: Runnable,
    submissionTime: Long,
    taskContext: Boolean
) : Task(submissionTime, taskContext) {
    override fun run() {
        block.run()
    }

    override fun toString(): String {
        return "Task[" + Q_2.a(block) + '@' + Q_2.b(block) +
            ", " + submissionTime + ", " + SchedulerUtils.taskContextName(taskContext) + ']'
    }
}
