/*
 * Asks the server for the currently active sync and reports only whether one is active.
 */
package com.jalvolor.retrofit.datasource

import api3.FastisSyncService
import app.filters.SyncStatusSource
import com.jalvolor.common.util.safeApiCallIgnoringNotFound

/**
 * Checks whether a sync is currently active.
 */
class SyncStatusDataSource(
    private val api: FastisSyncService,
) : SyncStatusSource {

    override suspend fun isSyncActive(): Boolean {
        val response = safeApiCallIgnoringNotFound(
            call = { api.getActiveFastisSync() },
            requestName = "/fastis/sync/active",
        )
        // A null response and a missing active flag both count as no active sync.
        return response?.active ?: false
    }
}
