/*
 * Rejects deleted deals while the device is offline; every other status matches, and while
 * connected every status matches.
 */
package com.jalvolor.implementations.utils

import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.models.DealStatus
import com.jalvolor.utils.DealStatusFilter

class OfflineDealFilter(
    private val networkUtils: ConnectivityChecker,
) : DealStatusFilter {
    override fun matches(dealStatus: DealStatus): Boolean {
        return !(!networkUtils.isConnected() && dealStatus == DealStatus.DELETED)
    }
}
