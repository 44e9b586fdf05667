/*
 * Keeps one runnable per token in a map guarded by a lock. schedule stores the runnable and passes
 * it with timeoutMs, 90 minutes by default, to runnableScheduler.b. cancel removes it and passes
 * it to runnableScheduler.a. When it runs, the runnable calls launcher.d with the token and 3.
 */
package app.work

import androidx.work.L_2
import androidx.work.impl.U_2
import androidx.work.impl.z_2
import java.util.concurrent.TimeUnit

class WorkTimeoutScheduler @JvmOverloads constructor(
    private val runnableScheduler: L_2,
    private val launcher: U_2,
    private val timeoutMs: Long = TimeUnit.MINUTES.toMillis(90)
) {
    private val lock = Any()
    private val runnables = mutableMapOf<z_2, Runnable>()

    fun schedule(token: z_2) {
        val runnable = Runnable { launchToken(token) }

        synchronized(lock) {
            // Scheduling the same token again replaces its entry, so cancel reaches only the
            // newest runnable.
            runnables[token] = runnable
        }
        runnableScheduler.b(timeoutMs, runnable)
    }

    fun cancel(token: z_2) {
        synchronized(lock) {
            // An unknown token gives null, and nothing is passed to the scheduler.
            runnables.remove(token)
        }?.let(runnableScheduler::a)
    }

    private fun launchToken(token: z_2) {
        launcher.d(token, 3)
    }
}
