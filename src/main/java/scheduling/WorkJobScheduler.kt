/*
 * Narrows a JobScheduler to jobs scheduled under one fixed namespace via forNamespace.
 */
package scheduling

import android.app.job.JobScheduler

internal object WorkJobScheduler {
    fun forWorkNamespace(jobScheduler: JobScheduler): JobScheduler =
        jobScheduler.forNamespace("androidx.work.systemjobscheduler")
}
