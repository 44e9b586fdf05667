/*
 * Maps duplicate-spotter responses from the remote API into Suggestion lists for the search
 * contract. The two observe methods each wrap one fetch in a cold flow that emits a single list
 * when collected, or completes with no emission when the id is null; observeById fetches
 * organization matches and observeByJalvolorId fetches person candidates. Every remote call goes
 * through safeApiCallIgnoringNotFound, and a null result or null data becomes an empty list.
 */
package com.jalvolor.commonfeatures.business.duplicatecheck

import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.models.Suggestion
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.remote.SearchRepository

class DuplicateCheckRepository(
    private val remote: DuplicateSpotterApi
) : SearchRepository {
    override suspend fun observeById(jalvolorId: Long?): Flow<List<Suggestion>> {
        return flow {
            // The fetch runs only when the flow is collected, once per collector; a null id gives
            // a flow that ends without emitting any list.
            if (jalvolorId == null) return@flow else emit(fetchOrganizationDuplicates(jalvolorId))
        }
    }

    override suspend fun observeByJalvolorId(jalvolorId: Long?): Flow<List<Suggestion>> {
        return flow {
            if (jalvolorId == null) return@flow else emit(fetchPersonDuplicates(jalvolorId))
        }
    }

    override suspend fun searchByName(name: String): List<Suggestion> {
        // Searches persons by name alone, leaving phone and email null; a missing id maps to
        // remoteId 0 and a missing title to an empty string.
        val rawResult = searchPersons(name)
        return rawResult?.map {
            Suggestion(
                title = it.title.orEmpty(),
                subTitle = it.details?.email,
                remoteId = it.id ?: 0
            )
        }.orEmpty()
    }

    override suspend fun searchByNameRemote(name: String): List<Suggestion> {
        val payload = safeApiCallIgnoringNotFound(
            call = { getRemoteSource().getOrganizationDuplicates(name) },
            requestName = "/searchResults/orgDuplicates"
        )
        return payload?.data?.map { it.toCandidate() }.orEmpty()
    }

    fun getRemoteSource() = remote


    /**
     * Reads data.matches; the subtitle is the organization address, or an empty string when
     * details or the address is absent.
     */
    suspend fun fetchOrganizationDuplicates(jalvolorId: Long): List<Suggestion> {
        return safeApiCallIgnoringNotFound(
            call = { getRemoteSource().getOrganizationSpotterById(jalvolorId) },
            requestName = "/duplicates/organization/{id}"
        )?.data?.matches?.map { match ->
            Suggestion(
                title = match.title.orEmpty(),
                remoteId = match.matchId ?: 0,
                subTitle = match.details?.orgAddress.orEmpty()
            )
        }.orEmpty()
    }

    suspend fun fetchPersonDuplicates(jalvolorId: Long): List<Suggestion> {
        return safeApiCallIgnoringNotFound(
            call = { getRemoteSource().getPersonSpotterById(jalvolorId) },
            requestName = "/duplicates/persons/{id}"
        )?.data?.candidates?.map { candidate ->
            Suggestion(
                title = candidate.title.orEmpty(),
                subTitle = candidate.details?.getDisplayName().orEmpty(),
                remoteId = candidate.id ?: 0,
                pictureUrl = candidate.pictureUrl
            )
        }.orEmpty()
    }

    private suspend fun searchPersons(
        name: String? = null,
        phone: String? = null,
        email: String? = null
    ): List<DuplicateCandidate>? {
        val duplicateData = safeApiCallIgnoringNotFound(
            call = { getRemoteSource().getPersonDuplicates(name, phone, email) },
            requestName = "/searchResults/personDuplicates"
        )
        return duplicateData?.data
    }
}
