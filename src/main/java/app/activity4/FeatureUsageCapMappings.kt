/*
 * Converts between the stored feature cap row and the FeatureUsageCap model, keyed by the
 * feature's key.
 */
package app.activity4

import com.jalvolor.models.FeatureType
import com.jalvolor.models.FeatureUsageCap

/**
 * Null usage, deals or leads read back as 0, while a null cap becomes Int.MAX_VALUE.
 */
fun FeatureUsageCapRoom.toFeatureUsageCap(): FeatureUsageCap {
    return FeatureUsageCap(
        usage = usage ?: 0,
        cap = cap ?: Int.MAX_VALUE,
        isCapped = isCapped,
        deals = deals ?: 0,
        leads = leads ?: 0
    )
}

/**
 * The row's primary key is set to feature.key, so each feature gets one row.
 */
fun FeatureUsageCap.toFeatureUsageCapRoom(feature: FeatureType): FeatureUsageCapRoom {
    return FeatureUsageCapRoom(
        feature_key = feature.key,
        usage = usage,
        cap = cap,
        isCapped = isCapped,
        deals = deals,
        leads = leads
    )
}
