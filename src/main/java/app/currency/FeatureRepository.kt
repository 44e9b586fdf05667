/*
 * Declares a one-shot suspend fetch and an ongoing Flow of a feature's usage cap. Either may yield
 * null.
 */
package app.currency

import com.jalvolor.models.FeatureType
import com.jalvolor.models.FeatureUsageCap

import kotlinx.coroutines.flow.Flow

interface FeatureRepository {
    suspend fun fetchFeature(feature: FeatureType): FeatureUsageCap?
    fun observeFeature(feature: FeatureType): Flow<FeatureUsageCap?>
}
