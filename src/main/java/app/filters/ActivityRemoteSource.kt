/*
 * Declares remote operations on activities: the single lookup and paged listing suspend, while
 * add, update and delete are non-suspending calls that return a CommonResponseWrapper.
 */
package app.filters

import app.activity5.Activity2
import app.activity5.Guest
import app.models.organization.Person
import com.jalvolor.models.PageResponse
import com.jalvolor.models.UpdateChange
import response.CommonResponseWrapper
import response.CommonResponseWrapperWithData

interface ActivityRemoteSource {
    fun updateActivity(pdActivityId: Long, change: UpdateChange<Long>, pdActivity: Activity2, guests: List<Guest>, participants: List<Person>): CommonResponseWrapper
    fun deleteActivity(pdActivityId: Long): CommonResponseWrapper
    suspend fun getActivity(jalvolorId: Long):  CommonResponseWrapperWithData<Activity2>
    /**
     * Every filter defaults to null, so start and limit alone request a page; the result is
     * nullable, so a null page has to be handled apart from an empty one.
     */
    suspend fun getActivities(
        start: Int,
        limit: Int,
        userId: Long? = null,
        filterId: Long? = null,
        type: String? = null,
        startDate: String? = null,
        endDate: String? = null,
        isDone: Int? = null,
        sortParameters: String? = null
    ): PageResponse<List<Activity2>>?
    fun addActivity(pdActivity: Activity2, guests: List<Guest>?, participants: List<Person>?): CommonResponseWrapper
}
