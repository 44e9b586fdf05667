/*
 * Serves feature capping lookups by forwarding each call unchanged to the usage cap repository,
 * with no caching or extra logic.
 */
package com.jalvolor.base.business.domain.usecase

import app.currency.FeatureRepository
import com.jalvolor.models.FeatureType
import com.jalvolor.repositories.UsageCapRepository

/**
 * Feature capping use case implementation
 */
internal class FeatureCappingUseCaseImpl(
    private val featureCappingRepository: UsageCapRepository
) : FeatureRepository {
    /**
     * Suspending read whose return type is inferred from getUsageCap.
     */
    override suspend fun fetchFeature(feature: FeatureType) =
        featureCappingRepository.getUsageCap(feature = feature)

    override fun observeFeature(feature: FeatureType) = featureCappingRepository.observeUsageCap(feature = feature)
}
