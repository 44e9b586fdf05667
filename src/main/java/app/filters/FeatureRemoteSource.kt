/*
 * Fetches the nullable FeatureUsageCap for one FeatureType.
 */
package app.filters

import com.jalvolor.models.FeatureType
import com.jalvolor.models.FeatureUsageCap

interface FeatureRemoteSource {
    suspend fun getFeature(feature: FeatureType): FeatureUsageCap?
}
