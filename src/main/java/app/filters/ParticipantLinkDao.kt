package app.filters

import com.jalvolor.models.Follower

/**
 * Links come back as Follower models. deleteParticipantLink takes the remote id only, while add
 * and list take both local and remote ids.
 */
interface ParticipantLinkDao {

    /**
     * Delete a participant link by remote id.
     */
    suspend fun deleteParticipantLink(
        participantId: Long,
        linkedType: String,
        linkedJalvolorId: Long
    ): Boolean

    /**
     * Add a participant link with local and remote ids.
     */
    suspend fun addParticipantLink(
        userJalvolorId: Long,
        linkedType: String,
        linkedLocalId: Long,
        linkedJalvolorId: Long
    ): Follower?

    /**
     * List all participant links with local and remote ids.
     */
    suspend fun listParticipantLinks(
        linkedType: String,
        linkedLocalId: Long,
        linkedJalvolorId: Long
    ): List<Follower>?
}
