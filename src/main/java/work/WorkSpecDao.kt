package work

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.work.Data
import androidx.work.WorkInfo

import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for [WorkSpec].
 */
@SuppressLint("UnknownNullness")
interface WorkSpecDao {

    /**
     * No member here is suspend, so every call that returns a plain value or Unit completes on the
     * calling thread.
     */
    fun insert(workSpec: WorkSpec)

    fun delete(id: String)

    fun refreshWorkSpec(id: String)

    /**
     * The state is nullable, so callers need a path for an id that yields none.
     */
    fun getState(id: String): WorkInfo.State?

    fun update(workSpec: WorkSpec)

    fun getWorkSpec(id: String): WorkSpec?

    fun getAllUnfinishedWork(): List<WorkSpec>

    fun getEligibleWorkForScheduling(schedulerLimit: Int): List<WorkSpec>

    fun getScheduledWorkAfter(startingAt: Long): List<WorkSpec>

    fun getRunningWork(): List<WorkSpec>

    fun getEnqueuedWork(): List<WorkSpec>

    fun setEnqueueTime(id: String, enqueueTime: Long)

    /**
     * Returns an Int, as do incrementRunAttemptCount, setState and setPeriodStartTime. The other
     * setters return Unit.
     */
    fun markCompleted(id: String): Int

    fun incrementRunAttemptCount(id: String): Int

    fun setState(state: WorkInfo.State, id: String): Int

    /**
     * A List result lets one id yield several Data inputs, or none.
     */
    fun getInputsById(id: String): List<Data>

    fun setOutput(id: String, output: Data)

    fun getRunAttemptCount(id: String): Int

    fun getAllEligibleWorkSpecsForScheduling(maxLimit: Int): List<WorkSpec>

    /**
     * This is the only Flow here, so collectors keep receiving Boolean values rather than reading
     * once.
     */
    fun observeHasUnfinished(): Flow<Boolean>

    /**
     * Returns LiveData, as getStatesByName does, so the result is observed rather than returned
     * directly.
     */
    fun getStatesByIds(ids: List<String>): LiveData<List<WorkSpec.WorkStatus>>

    fun getStatesByName(name: String): LiveData<List<WorkSpec.WorkStatus>>

    fun getIdAndStatesByName(name: String): List<WorkSpec.IdAndState>

    fun getWorkSpecIdsByName(name: String): List<String>

    fun getWorkSpecIdsByTag(tag: String): List<String>

    fun setPeriodStartTime(id: String, startTime: Long): Int

    fun setOverrideGeneration(id: String, overrideGeneration: Int)

    fun setStopReason(id: String, stopReason: Int)

    fun countAllWorkSpecs(): Int

    fun countScheduledWorkSpecs(): Int

    fun getAllWorkSpecIds(): List<String>
}
