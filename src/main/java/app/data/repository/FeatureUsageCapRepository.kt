/*
 * Contract to read, observe or save a usage cap per FeatureType; both the one-shot read and the
 * Flow may yield null.
 */
package app.data.repository

import com.jalvolor.models.FeatureType
import com.jalvolor.models.FeatureUsageCap
import kotlinx.coroutines.flow.Flow

interface FeatureUsageCapRepository {
    suspend fun getUsageCap(feature: FeatureType): FeatureUsageCap?
    fun observeUsageCap(feature: FeatureType): Flow<FeatureUsageCap?>

    suspend fun saveUsageCap(featureUsageCap: FeatureUsageCap, feature: FeatureType)
}
