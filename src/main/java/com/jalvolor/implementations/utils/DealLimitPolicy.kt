/*
 * Exposes capping flags as ConnectionState: isOnline needs both a stored user flag and a remote
 * config flag. isMetered needs its own stored flag and isOnline false, so both are never true
 * together.
 */
package com.jalvolor.implementations.utils

import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.utils.ConnectionState
import remoteconfig.RemoteConfig

class DealLimitPolicy(
    private val userSelfStorageHelper: SelfStorage,
    private val remoteConfig: RemoteConfig,
) : ConnectionState {
    override val isOnline: Boolean
        get() =
            userSelfStorageHelper.getBoolean("deals_leads.usage.capping") && remoteConfig.getBoolean(
                "android_deal_lead_limits",
            )

    override val isMetered: Boolean
        get() = userSelfStorageHelper.getBoolean("deals.usage.capping") && !isOnline
}
