/*
 * Declares suspend operations for a local store: current SubscriptionInfo, cache clearing, a
 * Context-based migration check and a full refresh.
 */
package com.jalvolor.repositories

import android.content.Context
import com.jalvolor.models.SubscriptionInfo

interface LocalStorageController {
    suspend fun getCurrentUser(): SubscriptionInfo?
    suspend fun clearCache()
    suspend fun shouldMigrate(context: Context): Boolean
    suspend fun refreshAll()
}
