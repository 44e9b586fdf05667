/*
 * Sends create, update, delete and fetch requests for activities through ActivityApi and turns the
 * responses into result wrappers. Create, update and delete run their Retrofit call synchronously
 * with execute inside safeCallSync. They report isSuccess and the HTTP code, and use -1 when no
 * response comes back. The two read methods map the returned entities into Activity2 models
 * through LeadMapper. They pass along the item repository, lead repository and self storage that
 * this class holds.
 */
package com.jalvolor.retrofit.datasource

import app.activity2.PdActivityEntity
import app.activity2.PdActivityRequestBody
import app.activity2.formatDueDate
import app.activity2.formatDueTime
import app.activity2.toGuestRequestBodies
import app.activity2.toParticipantRequests
import app.activity2.toPdActivityRequestBody
import app.activity5.Activity2
import app.activity5.Guest
import analytics3.CrashReporter
import api3.ActivityApi
import app.api.response.SimpleResponse
import app.api.response.SingleItemResponse
import com.jalvolor.common.util.safeApiCall
import com.jalvolor.common.util.safeCallSync
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.PageResponse
import com.jalvolor.models.UpdateChange
import com.jalvolor.retrofit.mapper.LeadMapper
import app.filters.ActivityRemoteSource
import app.models.organization.Person
import app.remote.ItemRepository
import app.data.repository.LeadRepository
import response.CommonResponseWrapper
import response.CommonResponseWrapperWithData
import retrofit2.HttpException

class ActivityRemoteDataSource(
    private val apiService: ActivityApi,
    private val linkedEntityUsecase: ItemRepository,
    private val leadLocal: LeadRepository,
    private val userSelf: SelfStorage,
) : ActivityRemoteSource {

    /**
     * Runs the add request on the calling thread; addActivity later reads the new activity's id
     * from its body.
     */
    private fun addActivityCall(pdActivity: PdActivityRequestBody) = apiService
        .addActivity(pdActivity)
        .execute()

    private fun deleteActivityCall(pdActivityId: Long) = apiService
        .deleteActivity(pdActivityId)
        .execute()

    /**
     * The path id is read back from the map's "id" entry that updateActivity sets; a value that is
     * not a Long becomes null.
     */
    private fun updateActivityCall(body: HashMap<String, Any?>) = apiService
        .updateActivity(
            body,
            body["id"] as? Long
        ).execute()

    /**
     * Builds a partial update body holding the id plus only the fields named in change.changes.
     * For example, keys {"subject", "done"} give a body of {id, subject, done}. Keys that match
     * none of the cases below add nothing.
     */
    override fun updateActivity(
        pdActivityId: Long,
        change: UpdateChange<Long>,
        pdActivity: Activity2,
        guests: List<Guest>,
        participants: List<Person>,
    ): CommonResponseWrapper {
        val body: HashMap<String, Any?> = hashMapOf()
        // This entry stays in the map so that updateActivityCall can take the path id from it.
        body["id"] = change.entityJalvolorId
        // Only the changed fields are sent, under the API's field names
        change.changes.keys.forEach { key ->
            when (key) {
                "activity_start" -> {
                    // A start change is sent as two API fields, date and time, both derived from
                    // pdActivity.
                    body["due_date"] = formatDueDate(pdActivity)
                    body["due_time"] = formatDueTime(pdActivity)
                }
                "duration" -> {
                    // Duration is sent as a string, or null when it is unset.
                    body["duration"] = pdActivity.duration?.toString()
                }
                "subject" -> {
                    body["subject"] = pdActivity.subject
                }
                "description" -> {
                    body["public_description"] = pdActivity.description
                }
                "priority" -> {
                    body["priority"] = pdActivity.priority
                }
                "person" -> {
                    body["person_id"] = pdActivity.person?.jalvolorId
                }
                "user_id" -> {
                    body["user_id"] = pdActivity.assignedUserId
                }
                "org" -> {
                    body["org_id"] = pdActivity.organization?.jalvolorId
                }
                "busy" -> {
                    body["busy_flag"] = pdActivity.isBusy
                }
                "deal" -> {
                    body["deal_id"] = pdActivity.deal?.jalvolorId
                }
                "done" -> {
                    body["done"] = pdActivity.isDone
                }
                "lead" -> {
                    body["lead_id"] = pdActivity.lead?.jalvolorId
                }
                "note" -> {
                    body["note"] = pdActivity.note
                }
                "type" -> {
                    body["type"] = pdActivity.type?.keyString
                }
                "guest" -> {
                    // Attendees come from the separate guests argument, not from pdActivity.
                    body["attendees"] = toGuestRequestBodies(guests)
                }
                "participant" -> {
                    body["participants"] = toParticipantRequests(pdActivity, participants)
                }
                "location" -> {
                    body["location"] = pdActivity.location
                }
            }
        }
        // If safeCallSync yields null, the wrapper reports failure with code -1.
        val response = safeCallSync("activities") { updateActivityCall(body) }
        return CommonResponseWrapper(
            isSuccess = response?.isSuccessful ?: false,
            code = response?.code() ?: -1
        )
    }

    /**
     * Uses the same result rules as updateActivity: no response means isSuccess false and code -1.
     */
    override fun deleteActivity(pdActivityId: Long): CommonResponseWrapper {
        val response = safeCallSync("activities") { deleteActivityCall(pdActivityId) }
        return CommonResponseWrapper(
            isSuccess = response?.isSuccessful ?: false,
            code = response?.code() ?: -1
        )
    }

    /**
     * Executes the request synchronously and maps the single entity into an Activity2 through
     * LeadMapper. When the body is absent, data and additionalData stay null, while isSuccess and
     * code still mirror the HTTP response.
     */
    override suspend fun getActivity(jalvolorId: Long): CommonResponseWrapperWithData<Activity2> {
        try {
            val body = apiService.getActivity(jalvolorId).execute()
            val itemResponse = body.body() as SingleItemResponse<PdActivityEntity>?
            return CommonResponseWrapperWithData(
                data = itemResponse?.data?.let {
                    LeadMapper.toLeadModel(
                        it,
                        linkedEntityUsecase,
                        true,
                        leadLocal,
                        userSelf,
                    )
                },
                isSuccess = body.isSuccessful,
                code = body.code(),
                additionalData = itemResponse?.additionalData
            )
        } catch (e: HttpException) {
            // An HTTP failure keeps its status code, so callers can tell, say, 404 apart from 500.
            CrashReporter.logError(e)
            return CommonResponseWrapperWithData(
                isSuccess = false,
                code = e.code(),
                data = null,
                additionalData = null
            )
        } catch (e: Exception) {
            // Any other error has no status, so -1 is used, matching the synchronous calls.
            CrashReporter.logError(e)
            return CommonResponseWrapperWithData(
                isSuccess = false,
                code = -1,
                data = null,
                additionalData = null
            )
        }
    }

    /**
     * Fetches one page of activities; start, limit and the optional filters are passed unchanged
     * to the API, and nextStart in the result is the start value for the following page.
     */
    override suspend fun getActivities(
        start: Int,
        limit: Int,
        userId: Long?,
        filterId: Long?,
        type: String?,
        startDate: String?,
        endDate: String?,
        isDone: Int?,
        sortParameters: String?,
    ) = safeApiCall("activities") {
        val data = apiService.getActivities(
            start,
            limit,
            userId,
            filterId,
            type,
            startDate,
            endDate,
            isDone,
            sortParameters,
        )
        // Only an explicit false counts as failure; a null success flag still goes on to build a
        // page.
        if (data.success == false) {
            return@safeApiCall null
        }
        // Missing data yields an empty list, and missing pagination yields hasNextPage false with
        // a null nextStart, so callers stop paging.
        return@safeApiCall PageResponse(
            data = data.data?.let {
                LeadMapper.mapLeadsToModels(
                    it,
                    linkedEntityUsecase,
                    leadLocal,
                    userSelf,
                )
            } ?: emptyList(),
            hasNextPage = data.additionalData?.pagination?.moreItemsInCollection ?: false,
            nextStart = data.additionalData?.pagination?.nextStart
        )
    }

    override fun addActivity(
        pdActivity: Activity2,
        guests: List<Guest>?,
        participants: List<Person>?,
    ): CommonResponseWrapper {
        // Unlike updateActivity, the whole activity is turned into the request body, and the
        // nullable guest and participant lists are passed on as given.
        val body = toPdActivityRequestBody(
            pdActivity,
            guests = guests,
            participants = participants,
        )
        val response = safeCallSync("activities") { addActivityCall(body) }
        // additionalData carries the created activity's id from the response body; it is null when
        // there is no response, body or data.
        return CommonResponseWrapper(
            isSuccess = response?.isSuccessful ?: false,
            code = response?.code() ?: -1,
            additionalData = response?.body()?.let { it.data?.id }
        )
    }
}
