/*
 * Builds the complete stage list by requesting pages in a loop, starting at index 0 and following
 * the next-start cursor the server returns, until the server says no more items remain. Each
 * page's items are converted to the domain type and added in arrival order. The loop stops early
 * when the device is offline, and fetchStages runs it through resultApiCall.
 */
package com.jalvolor.retrofit.datasource

import api3.PipelinesApi
import app.filters.ProductRemoteSource
import app.pipeline.PipelineStage
import app.pipeline.model.toDomain
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.OfflineException
import com.jalvolor.common.util.resultApiCall
import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.models.LoadState
import java.io.IOException

/**
 * Fetches all pipeline stages, requesting them page by page.
 */
class PipelineStagesDataSource(
    private val api: PipelinesApi,
    private val networkUtils: ConnectivityChecker,
) : ProductRemoteSource {

    /**
     * A null result here is treated by the loop as a failed page.
     */
    private suspend fun fetchStagesPage(start: Int) =
        safeApiCallIgnoringNotFound(
            call = { api.getStages(start) },
            requestName = "/stages",
        )

    private suspend fun fetchAllStages(): LoadState<List<PipelineStage>> {
        if (networkUtils.isOffline()) {
            return LoadState.Error(OfflineException)
        }
        val results = ArrayList<PipelineStage>()

        var moreItems = true
        var nextStartIndex = 0

        while (moreItems) {
            val response = fetchStagesPage(nextStartIndex)
            // One failed page throws away every stage gathered so far. Success must be exactly
            // true, so a null flag also counts as failure.
            if (response == null || response.success != true) {
                return LoadState.Error(
                    IOException(
                        "Error fetching stages of pipeline:  ${response?.error} ${response?.errorInfo}",
                    ),
                )
            }

            val body = response.data
            if (body != null) {
                results.addAll(body.map { it.toDomain() })

                // Missing pagination info ends the loop. For example, moreItemsInCollection true
                // with nextStart 100 makes the next request start at index 100.
                moreItems = response.additionalData?.pagination?.moreItemsInCollection ?: false
                nextStartIndex = response.additionalData?.pagination?.nextStart ?: 0
            } else {
                // A page without data ends the listing (asking again would return the same page).
                moreItems = false
            }
        }

        return LoadState.Success(results)
    }

    override suspend fun fetchStages(): LoadState<List<PipelineStage>> {
        return resultApiCall(
            call = { this.fetchAllStages() },
            errorMessage = "Error fetching stages of pipeline: ",
        )
    }
}
