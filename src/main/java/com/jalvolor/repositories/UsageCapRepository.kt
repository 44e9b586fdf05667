/*
 * Fetches a feature's usage cap from the remote source and writes it to local storage inside a
 * transaction, so all reads come from local storage. refreshUsageCap is the only path that writes,
 * while getUsageCap and observeUsageCap only read what it stored.
 */
package com.jalvolor.repositories

import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.models.FeatureType
import com.jalvolor.models.FeatureUsageCap
import com.jalvolor.utils.ConnectionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import app.data.repository.FeatureUsageCapRepository
import app.filters.FeatureRemoteSource

class UsageCapRepository(
    private val local: FeatureUsageCapRepository,
    private val remote: FeatureRemoteSource,
    private val cappingFF: ConnectionState,
    private val transactionManager: TransactionRunner,
) {
    private suspend fun saveUsageCap(usageCap: FeatureUsageCap?, feature: FeatureType) {
        // A null cap from the remote is skipped, so the stored cap for that feature is left as it
        // was rather than cleared.
        usageCap?.let {
            transactionManager.runInTransaction {
                local.saveUsageCap(it, feature)
            }
        }
    }

    suspend fun refreshUsageCap(feature: FeatureType) {
        val featureUsageCap = remote.getFeature(feature)
        saveUsageCap(featureUsageCap, feature)
    }

    /**
     * Usage caps are only observed for deals and leads, each behind its own flag;
     * any other feature gets an empty flow.
     */
    fun observeUsageCap(feature: FeatureType): Flow<FeatureUsageCap?> =
        when {
            (feature == FeatureType.DEAL && cappingFF.isMetered) -> local.observeUsageCap(
                feature,
            )

            (feature == FeatureType.DEAL_LEAD && cappingFF.isOnline) -> local.observeUsageCap(
                feature,
            )

            else -> emptyFlow()
        }

    /**
     * Unlike observeUsageCap, this read ignores the ConnectionState flags and returns whatever is
     * stored for any feature.
     */
    suspend fun getUsageCap(feature: FeatureType): FeatureUsageCap? {
        return local.getUsageCap(feature)
    }
}
