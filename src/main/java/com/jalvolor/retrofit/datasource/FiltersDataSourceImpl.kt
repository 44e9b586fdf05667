/*
 * Fetches filters from the remote filter service and converts each to the Filter model for the
 * pipeline source.
 */
package com.jalvolor.retrofit.datasource

import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.models.Filter
import api3.FilterService
import com.jalvolor.retrofit.mapper.toSearchItem
import app.filters.PipelineRemoteSource2

class FiltersDataSourceImpl(private val filtersApi: FilterService): PipelineRemoteSource2 {

    override suspend fun fetchPipelines(): List<Filter>? {
        // A null call result or missing data yields null, not an empty list.
        return safeApiCallIgnoringNotFound({ filtersApi.getFilters() }, "/filters")?.data?.map { it.toSearchItem() }
    }

}
