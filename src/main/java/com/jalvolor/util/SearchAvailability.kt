package com.jalvolor.util

import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.models.SearchQuery

/**
 * Only a non-null empty list blocks on items. A null query passes the length check.
 */
class SearchAvailability(private val networkUtils: ConnectivityChecker) {

    /**
     * @param items The items to check if they can be searched.
     * @param searchConstraint The search query to check if it is long enough for a search.
     * @return True if the device is offline, [items] is null or non-empty
     * and [searchConstraint] is null or long enough.
     */
    fun canSearchOffline(items: List<*>? = null, searchConstraint: SearchQuery? = null): Boolean =
        networkUtils.isOffline() &&
                (items == null || items.isNotEmpty()) &&
                (searchConstraint == null || searchConstraint.isLongEnoughForSearch())
}
