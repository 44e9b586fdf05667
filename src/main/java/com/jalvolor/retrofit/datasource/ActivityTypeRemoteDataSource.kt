/*
 * Loads the activity types from ActivityTypeApi and maps each entity to an ActivityTypeModel.
 * requestActivityTypes wraps the API response in a LoadState. getActivityTypes runs that request
 * through resultApiCall and falls back to an empty list on any failure.
 */
package com.jalvolor.retrofit.datasource

import app.activity2.PdActivityTypeEntity as ActivityTypeEntity
import app.activity5.ActivityTypeModel
import api3.ActivityTypeApi
import app.api.response.SimpleListResponse
import com.jalvolor.common.util.resultApiCall
import com.jalvolor.models.LoadState
import com.jalvolor.retrofit.mapper.ActivityTypeMapper
import app.filters.TemplateRemoteSource
import java.io.IOException

class ActivityTypeRemoteDataSource(
    private val api: ActivityTypeApi,
    private val mapper: ActivityTypeMapper,
) : TemplateRemoteSource {

    private suspend fun requestActivityTypes(): LoadState<SimpleListResponse<ActivityTypeEntity>> {
        // A response whose success flag is not true, including a null flag, becomes an Error
        // holding a plain IOException.
        val response = api.getActivityTypes().takeIf { it.success == true }
        return response?.let { LoadState.Success(it) }
            ?: LoadState.Error(IOException())
    }

    /**
     * A failed load and an empty type list both return emptyList, so callers cannot tell them
     * apart.
     */
    override suspend fun getActivityTypes(): List<ActivityTypeModel> {
        return when (
            val response = resultApiCall(
                call = { requestActivityTypes() },
                errorMessage = "Error loading activity types"
            )
        ) {
            is LoadState.Success -> response.data.data?.map { item -> mapper.map(item) }
                ?: emptyList()
            else -> emptyList()
        }
    }
}
