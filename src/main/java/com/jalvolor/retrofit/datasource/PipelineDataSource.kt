/*
 * Collects every pipeline by following paged responses from the pipelines API and returns them as
 * one list inside a LoadState. fetchPipelines passes fetchPipelinePages to resultApiCall.
 * fetchPipelinePages first checks connectivity, then requests pages starting at 0 and adds each
 * page's mapped items to a shared list. It stops when the pagination no longer reports more items.
 */
package com.jalvolor.retrofit.datasource

import api3.PipelinesApi
import app.api.response.SimpleListResponse
import app.filters.PricingRemoteSource
import app.pipeline.Pipeline
import app.pipeline.model.PipelineRetrofitEntity
import app.pipeline.model.toDomain
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.OfflineException
import com.jalvolor.common.util.resultApiCall
import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.models.LoadState
import java.io.IOException

class PipelineDataSource(
  private val api: PipelinesApi,
  private val networkUtils: ConnectivityChecker
) : PricingRemoteSource {

  companion object {

    private const val TAG = "/pipelines"
  }

  private suspend fun fetchPipelinePage(pageStart: Int): SimpleListResponse<PipelineRetrofitEntity>? {
    return safeApiCallIgnoringNotFound(
      { api.getPipelines(pageStart) },
      TAG
    )
  }

  private suspend fun fetchPipelinePages(): LoadState<List<Pipeline>> {
    // When offline, no request is sent and the result is an error holding OfflineException.
    if (networkUtils.isOffline()) {
      return LoadState.Error(OfflineException)
    }

    val pipelines = mutableListOf<Pipeline>()
    var nextPageStart = 0

    while (true) {
      val response =
        fetchPipelinePage(nextPageStart)
      // A null response, an unsuccessful one or one without data fails the whole fetch, and the
      // pipelines already collected are dropped.
      if (response == null || response.success != true || response.data == null) {
        return LoadState.Error(
          IOException("Error fetching pipelines ${response?.error} ${response?.errorInfo}")
        )
      }
      response.data?.map { it.toDomain() }?.let { pipelines.addAll(it) }
      val pagination = response.additionalData?.pagination
      // Paging continues only when moreItemsInCollection is explicitly true, so a missing
      // pagination block ends the loop after the current page.
      if (pagination?.moreItemsInCollection == true) {
        nextPageStart = pagination?.nextStart ?: 0
      } else {
        break
      }
    }
    return LoadState.Success(pipelines)
  }

  override suspend fun fetchPipelines(): LoadState<List<Pipeline>> =
    resultApiCall(
      call = { fetchPipelinePages() },
      errorMessage = "Error fetching pipelines"
    )
}
