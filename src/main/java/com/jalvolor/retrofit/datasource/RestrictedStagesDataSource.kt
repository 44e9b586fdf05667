/*
 * Loads which users are restricted for each pipeline in a single unpaged request and returns them
 * as a map from pipeline id to user ids. getRestrictedStageUsers runs the work through
 * resultApiCall. The inner method stops early when the device is offline, and a response without
 * data becomes an IOException carrying the server's error details.
 */
package com.jalvolor.retrofit.datasource

import api3.RestrictedUsersApi
import app.filters.LinkedIdsRemoteSource
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.OfflineException
import com.jalvolor.common.util.resultApiCall
import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.models.LoadState
import java.io.IOException

class RestrictedStagesDataSource(
    private val api: RestrictedUsersApi,
    private val networkUtils: ConnectivityChecker,
) : LinkedIdsRemoteSource {

    private suspend fun fetchRestrictedStagesMap(): LoadState<Map<Long, List<Long>>> {
        if (networkUtils.isOffline()) {
            return LoadState.Error(OfflineException)
        }
        // LinkedHashMap keeps pipelines in the order the server listed them. An empty data list
        // gives an empty map, which still counts as success.
        val results = LinkedHashMap<Long, List<Long>>()

        val response =
            safeApiCallIgnoringNotFound(
                call = { api.getRestrictedUsers() },
                requestName = "/stages",
            )

        val data = response?.data
        // Only the presence of data decides success here; the response's success flag is not
        // checked.
        return if (data != null) {
            data.forEach {
                // If a pipeline id repeats, the later entry's user list replaces the earlier one.
                results[it.pipelineId] = it.restrictedUsers
            }
            LoadState.Success(results)
        } else {
            LoadState.Error(
                IOException(
                    "Error fetching stages of pipeline restricted users:  ${response?.error} ${response?.errorInfo}",
                ),
            )
        }
    }

    override suspend fun getRestrictedStageUsers(): LoadState<Map<Long, List<Long>>> {
        return resultApiCall(
            call = { fetchRestrictedStagesMap() },
            errorMessage = "Error fetching stages of pipeline restricted users: ",
        )
    }
}
