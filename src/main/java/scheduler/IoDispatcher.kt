/*
 * Singleton dispatcher that passes each block to DefaultExecutor.enqueue on the coroutines
 * scheduler, and accepts parallelism limits.
 */
package scheduler

import concurrency.Parallelism
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

internal object IoDispatcher : CoroutineDispatcher() {

    /**
     * The fair flag is the only difference between G1 (false) and H1 (true).
     */
    override fun G1(context: CoroutineContext, block: Runnable): Unit = DefaultExecutor.enqueue(block,
        useCoroutinesScheduler = true,
        fair = false
    )

    override fun H1(context: CoroutineContext, block: Runnable): Unit = DefaultExecutor.enqueue(block,
        useCoroutinesScheduler = true,
        fair = true
    )

    override fun limitedParallelism(parallelism: Int, name: String?): CoroutineDispatcher {
        Parallelism.check(parallelism)
        // A limit at or above the scheduler's maximum adds nothing, so this dispatcher is reused
        if (parallelism >= SchedulerUtils.maxParallelism) return Parallelism.limit(this, name)
        // Limits below SchedulerUtils.maxParallelism use the base CoroutineDispatcher
        // implementation.
        return super.limitedParallelism(parallelism, name)
    }

    override fun toString(): String = "Dispatchers.IO"
}
