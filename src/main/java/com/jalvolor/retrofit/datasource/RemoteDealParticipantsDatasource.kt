/*
 * Implements ParticipantRemoteSource on top of DealParticipantService and turns API person models
 * into PersonData. Every conversion reads the stored default visibility values for organization
 * and person from UserSelfStorageHelper. getParticipants and isParticipant are suspend calls.
 * addParticipant runs its request synchronously and so blocks the calling thread. Errors in
 * isParticipant and addParticipant are logged to CrashReporter and returned as false or a failed
 * wrapper, not thrown.
 */
package com.jalvolor.retrofit.datasource

import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.PersonData
import app.api.model.PersonIdRequestBody
import app.filters.ParticipantRemoteSource
import analytics3.CrashReporter
import api3.DealParticipantService
import response.ResponseResultWrapperWithData

class RemoteDealParticipantsDatasource(
    val api: DealParticipantService,
    val userSelf: UserSelfStorageHelper
) : ParticipantRemoteSource {

    override suspend fun getParticipants(dealId: Long): List<PersonData>? {
        // If the response has no data field, the map yields null, so callers get null and not an
        // empty list; requestName is the path template passed to the wrapper as a label.
        return safeApiCallIgnoringNotFound(
            call = {
                api.getDealParticipants(dealId).data?.map {
                    // Both visibility defaults are read inside the lambda, so they are fetched
                    // again for each participant in the list.
                    it.toPersonItemModel(
                        orgDefaultVisibleTo = userSelf.getInt("default.visibility.organization"),
                        personDefaultVisibleTo = userSelf.getInt("default.visibility.person")
                    )
                }
            },
            requestName = "/deals/{dealId}/participants"
        )
    }

    override suspend fun isParticipant(participantId: Long, dealId: Long): Boolean {
        return try {
            api.removeDealParticipant(participantId, dealId).success == true
        } catch (ex: Exception) {
            // Any exception is logged, and the method then reports false instead of passing the
            // exception on.
            CrashReporter.logError(ex)
            return false
        }
    }

    override fun addParticipant(
        personJalvolorId: Long,
        dealJalvolorId: Long
    ): ResponseResultWrapperWithData<PersonData> {
        return try {
            // execute() runs the request on the current thread. A non-2xx response still returns
            // normally: its status is passed on through isSuccessful and code(), and body() is
            // then null, so data is null.
            val response = api.addDealParticipant(dealJalvolorId, PersonIdRequestBody(personJalvolorId)).execute()
            ResponseResultWrapperWithData(
                isSuccessful = response.isSuccessful,
                code = response.code(),
                data = response.body()?.data?.toPersonItemModel(
                    orgDefaultVisibleTo = userSelf.getInt("default.visibility.organization"),
                    personDefaultVisibleTo = userSelf.getInt("default.visibility.person")
                ),
                matchedFilters = emptyList()
            )
        } catch (e: Exception) {
            CrashReporter.logError(e)
            // code -1 marks a failure with no HTTP response at all, such as an exception thrown by
            // execute().
            ResponseResultWrapperWithData(
                isSuccessful = false,
                code = -1,
                data = null,
                matchedFilters = emptyList()
            )
        }
    }
}
