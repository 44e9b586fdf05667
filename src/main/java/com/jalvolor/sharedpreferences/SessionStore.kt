package com.jalvolor.sharedpreferences

import app.data.repository.SyncControlRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage

/**
 * Tracks the sync session timestamp and the selected pipeline in session preferences.
 */
class SessionStore(
    private val sessionPrefs: PreferencesStorage
) : SyncControlRepository {

    override fun refreshSession() {
        // Stores the current wall-clock millis as the time all pipelines were downloaded.
        sessionPrefs.allPipelinesDownloaded = System.currentTimeMillis()
    }

    override fun endSession() {
        sessionPrefs.allPipelinesDownloaded = 0
    }

    /**
     * Active while elapsed time is under the timeout, e.g. stored 1 000 000, now 1 200 000: 200
     * 000 < 300 000 ms.
     */
    override fun isSessionActive(): Boolean {
        return System.currentTimeMillis() - sessionPrefs.allPipelinesDownloaded < getSessionTimeoutMillis()
    }

    override suspend fun saveUserId(pipelineId: Long) {
        sessionPrefs.currentPipelineId = pipelineId
    }

    // 0 when no pipeline was chosen yet.
    override suspend fun loadLastCursor(): Long = sessionPrefs.currentPipelineId ?: 0L
}
