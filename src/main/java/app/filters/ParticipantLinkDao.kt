package app.filters

import com.jalvolor.models.Follower

/**
 * Links come back as Follower models. hasParticipantLink matches by remote id only, while the find
 * and list lookups take both local and remote ids.
 */
interface ParticipantLinkDao {

    /**
     * Check for a participant link by remote id.
     */
    suspend fun hasParticipantLink(
        participantId: Long,
        linkedType: String,
        linkedJalvolorId: Long
    ): Boolean

    /**
     * Find a participant link with local and remote ids.
     */
    suspend fun findParticipantLink(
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
