/*
 * Declares a paged stream of activities, filtered by optional type, time and user, and by team
 * IDs.
 */
package app.repository

import androidx.paging.PagingData
import app.activity5.Activity2
import kotlinx.coroutines.flow.Flow

interface ActivityPagingRepository {
    suspend fun getActivities(
        type:String?,
        time:Int?,
        userId:Long?,
        teams:List<Long>
    ):Flow<PagingData<Activity2>>
}
