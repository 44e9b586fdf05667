package com.jalvolor.commonfeatures.business.duplicatecheck

import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.models.PersonDuplicate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.remote.SearchRepository

class DuplicateCheckRepository(
    private val remote: DuplicateSpotterApi
) : SearchRepository {
    /**
     * A null id completes the flow without emitting anything; otherwise it emits organization
     * duplicates exactly once.
     */
    override suspend fun observeById(jalvolorId: Long?): Flow<List<PersonDuplicate>> {
        return flow {
            if (jalvolorId == null) return@flow else emit(fetchOrganizationDuplicates(jalvolorId))
        }
    }

    /**
     * Same contract as observeById, but emits person duplicates.
     */
    override suspend fun observeByJalvolorId(jalvolorId: Long?): Flow<List<PersonDuplicate>> {
        return flow {
            if (jalvolorId == null) return@flow else emit(fetchPersonDuplicates(jalvolorId))
        }
    }

    override suspend fun searchByName(name: String?): List<PersonDuplicate> {
        val rawResult = searchPersons(name)
        // A null result maps to an empty list; a missing id becomes 0 and the email description
        // may stay null.
        return rawResult?.map {
            PersonDuplicate(
                name = it.title.orEmpty(),
                description = it.details?.email,
                jalvolorId = it.id ?: 0
            )
        }.orEmpty()
    }

    override suspend fun searchByNameRemote(name: String?): List<PersonDuplicate> {
        val payload = safeApiCallIgnoringNotFound(
            apiCall = { getRemoteSource().getOrganizationDuplicates(name) },
            url = "/searchResults/orgDuplicates"
        )
        // A null payload or null data yields an empty list.
        return payload?.data?.map { it.toCandidate() }.orEmpty()
    }

    fun getRemoteSource() = remote


    /**
     * Missing match ids become 0, and missing addresses become an empty string.
     */
    suspend fun fetchOrganizationDuplicates(jalvolorId: Long): List<PersonDuplicate> {
        return safeApiCallIgnoringNotFound(
            apiCall = { getRemoteSource().getOrganizationSpotterById(jalvolorId) },
            url = "/duplicates/organization/{id}"
        )?.data?.matches?.map { match ->
            PersonDuplicate(
                name = match.title.orEmpty(),
                jalvolorId = match.matchId ?: 0,
                description = match.details?.orgAddress.orEmpty()
            )
        }.orEmpty()
    }

    /**
     * Missing ids become 0; pictureUrl passes through as is and may be null.
     */
    suspend fun fetchPersonDuplicates(jalvolorId: Long): List<PersonDuplicate> {
        return safeApiCallIgnoringNotFound(
            apiCall = { getRemoteSource().getPersonSpotterById(jalvolorId) },
            url = "/duplicates/persons/{id}"
        )?.data?.candidates?.map { candidate ->
            PersonDuplicate(
                name = candidate.title.orEmpty(),
                description = candidate.details?.displayName.orEmpty(),
                jalvolorId = candidate.id ?: 0,
                imageUrl = candidate.pictureUrl
            )
        }.orEmpty()
    }

    /**
     * Phone and email default to null, and searchByName sends only the name.
     */
    private suspend fun searchPersons(
        name: String? = null,
        phone: String? = null,
        email: String? = null
    ): List<DuplicateCandidate>? {
        val duplicateData = safeApiCallIgnoringNotFound(
            apiCall = { getRemoteSource().getPersonDuplicates(name, phone, email) },
            url = "/searchResults/personDuplicates"
        )
        return duplicateData?.data
    }
}
