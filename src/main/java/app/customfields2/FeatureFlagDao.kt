/*
 * Declares storing a feature usage cap, reading it by feature key, and observing it as a Flow.
 */
package app.customfields2

import app.activity4.FeatureUsageCapRoom
import kotlinx.coroutines.flow.Flow

interface FeatureFlagDao {

    fun insert(item: FeatureUsageCapRoom)

    fun getFeature(featureKey: String): FeatureUsageCapRoom?

    fun observeFeature(featureKey: String): Flow<FeatureUsageCapRoom?>
}
