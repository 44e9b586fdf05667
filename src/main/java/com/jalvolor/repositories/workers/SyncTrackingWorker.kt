package com.jalvolor.repositories.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.jalvolor.models.EntityType
import com.jalvolor.sharedpreferences.main.SessionPrefs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * Subclasses must call startTracking before addSyncedEntities, because entityTypeKey is lateinit
 * and reading it earlier throws.
 */
abstract class SyncTrackingWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams), DIAware {

    override val di: DI by Rd.c_2.f { appContext }

    val sessionPrefs: SessionPrefs by instance()

    lateinit var entityTypeKey: String

    private var startTime: Long = 0

    private var syncedCount: Long = 0

    private var previousDuration: Long = 0

    private var totalDuration: Long = 0

    // Restores the stored counters for the entity type and starts timing the sync.
    fun startTracking(entityType: EntityType) {
        entityTypeKey = entityType.name
        startTime = System.currentTimeMillis()
        syncedCount = sessionPrefs.getSyncedCount(entityTypeKey, 0L)
        previousDuration = sessionPrefs.getPreviousDuration(entityTypeKey, 0L)
    }

    // Adds the synced entities and the time elapsed since tracking started to the stored counters.
    fun addSyncedEntities(entityAmount: Int) {
        // The stored duration adds up across runs. With a previous 5000 ms and tracking started
        // 2000 ms ago, 7000 ms is saved. previousDuration stays fixed, so repeated calls measure
        // from the same base.
        totalDuration = previousDuration + (System.currentTimeMillis() - startTime)
        syncedCount += entityAmount
        sessionPrefs.setSyncedCount(entityTypeKey, syncedCount)
        sessionPrefs.setTotalDuration(entityTypeKey, totalDuration)
    }
}
