package com.jalvolor.retrofit.datasource

import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.models.Follower
import api3.FollowerService
import app.api.model.UserIdRequest
import retrofit2.HttpException
import app.filters.ParticipantLinkDao

class FollowersDataSourceImpl(val api: FollowerService) : ParticipantLinkDao {

    // True only when the API reports success; HTTP errors count as failure
    override suspend fun deleteParticipantLink(
        participantId: Long, linkedType: String, linkedJalvolorId: Long
    ): Boolean {
        return try {
            // A missing success flag counts as false, the same as an explicit failure.
            api.deleteFollower(participantId, linkedType, linkedJalvolorId).success == true
        } catch (e: HttpException) {
            false
        }
    }

    // Adds the user as a follower and maps the returned link; HTTP errors yield null
    override suspend fun addParticipantLink(
        userJalvolorId: Long,
        linkedType: String,
        linkedLocalId: Long,
        linkedJalvolorId: Long
    ): Follower? {
        return try {
            val follower = api.addFollower(
                itemType = linkedType,
                itemId = linkedJalvolorId,
                follower = UserIdRequest(userJalvolorId),
            )

            // The result is keyed to the local id, not the Jalvolor id; absent data yields null.
            follower.data
                ?.toFollower(
                    linkedType = linkedType,
                    linkedLocalId = linkedLocalId
                )
        } catch (e: HttpException) {
            null
        }
    }

    /**
     * Absent response data yields null rather than an empty list.
     */
    override suspend fun listParticipantLinks(
        linkedType: String,
        linkedLocalId: Long,
        linkedJalvolorId: Long
    ): List<Follower>? =
        safeApiCallIgnoringNotFound(
            { api.getFollowers(linkedType, linkedJalvolorId).data?.map { it.toFollower(linkedType, linkedLocalId) } },
            "{linkedType}/{linkedJalvolorId}/followers"
        )
}
