/*
 * Serves recent items from a single ListApi.getList call and turns a null data field into an empty
 * list.
 */
package com.jalvolor.implementations.utils

import remote.ListApi
import com.jalvolor.utils.RecentItemsProvider

open class ApiListFetcher(
    private val api: ListApi,
) : RecentItemsProvider {
    override suspend fun getRecentItems(): List<String> {
        val apiData = api.getList()
        return apiData.data.orEmpty()
    }
}
