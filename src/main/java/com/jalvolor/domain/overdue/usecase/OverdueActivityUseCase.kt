package com.jalvolor.domain.overdue.usecase

import activity.PdActivity as Activity
import analytics3.TimeHandledTrigger
import androidx.paging.PagingData
import com.jalvolor.repositories.ActivityRepository
import kotlinx.coroutines.flow.Flow
import app.repository.ActivityPagingRepository

/**
 * UseCase for fetching overdue activities.
 */
class OverdueActivityUseCase(
    private val activityRepository: ActivityRepository
) : ActivityPagingRepository {

    /**
     * Fetches overdue activities based on specified filter criteria.
     *
     * The [teams] filter is not applied to this query.
     */
    override suspend fun getActivities(
        type: String?,
        time: Int?,
        userId: Long?,
        teams: List<Long>
    ): Flow<PagingData<Activity>> {
        // Only type, time and userId reach the repository, so teams never narrows the result. The
        // empty TimeHandledTrigger does nothing when it is invoked.
        return activityRepository.getActivitiesPagedWithLogging(
            type = type,
            time = time,
            userId = userId,
            timeLogger = TimeHandledTrigger {},
            isForOverdueScreen = true
        )
    }

    companion object
}
