package com.jalvolor.utils

import remoteconfig.RemoteConfig

/**
 * Whether the feature capping of deals is on: the remote-config flag android_enable_deal_capping,
 * which the deal screens read too.
 */
class CappingFeatureFlags(private val remoteConfig: RemoteConfig) {
    fun isEnabled(): Boolean = remoteConfig.isEnabled("android_enable_deal_capping")
}
