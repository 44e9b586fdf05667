/*
 * Fetches one feature's usage cap from the remote service, converting the response data and
 * reporting any exception to the crash reporter before returning null.
 */
package com.jalvolor.retrofit.datasource

import analytics3.CrashReporter
import api3.UsageCapService
import app.filters.FeatureRemoteSource
import com.jalvolor.models.FeatureType
import com.jalvolor.models.FeatureUsageCap

class FeatureRemoteDataSource(private val api: UsageCapService) : FeatureRemoteSource {

    override suspend fun getFeature(feature: FeatureType): FeatureUsageCap? = try {
        api.getUsageCap(feature.key)?.data?.toUsageLimits()
    } catch (e: Exception) {
        CrashReporter.logError(e)
        null
    }
}
