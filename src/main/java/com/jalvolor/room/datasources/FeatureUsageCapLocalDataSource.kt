/*
 * Reads and writes per-feature usage caps through the feature flag DAO, looking rows up by the
 * feature's key and converting between the row and the model with the imported extensions.
 */
package com.jalvolor.room.datasources

import com.jalvolor.models.FeatureType
import com.jalvolor.models.FeatureUsageCap
import app.customfields2.FeatureFlagDao
import app.activity4.toFeatureUsageCap
import app.activity4.toFeatureUsageCapRoom
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import app.data.repository.FeatureUsageCapRepository

class FeatureUsageCapLocalDataSource(
    private val dao: FeatureFlagDao
) : FeatureUsageCapRepository {

    override fun observeUsageCap(feature: FeatureType): Flow<FeatureUsageCap> =
        dao.observeFeature(feature.key)
            .mapNotNull { room ->
                room?.toFeatureUsageCap()
            }

    override suspend fun saveUsageCap(
        featureUsageCap: FeatureUsageCap,
        feature: FeatureType
    ) {
        dao.insert(
            featureUsageCap.toFeatureUsageCapRoom(feature)
        )
    }

    /**
     * Returns null when the DAO finds no row for the key.
     */
    override suspend fun getUsageCap(
        feature: FeatureType
    ): FeatureUsageCap? =
        dao.getFeature(feature.key)?.toFeatureUsageCap()
}
