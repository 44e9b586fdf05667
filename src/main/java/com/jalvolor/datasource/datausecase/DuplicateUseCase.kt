package com.jalvolor.datasource.datausecase

import com.jalvolor.models.Filter
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.PersonDuplicate
import com.jalvolor.models.SearchEntity
import com.jalvolor.models.SearchResult
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * Possible duplicates of a person or organization: the other stored records with the same name
 * (case ignored). The flows read on the IO dispatcher, as the details screens collect them on the main thread.
 */
class DuplicateUseCase(override val di: DI) : DIAware {
    private val personRepository: PersonRepository by instance()
    private val organizationRepository: OrganizationRepository by instance()

    fun getPersonDuplicates(remoteId: Long?): Flow<List<PersonDuplicate>> = flow {
        val person = remoteId?.let { personRepository.getByJalvolorId(it) }
        val name = person?.name
        if (name.isNullOrBlank()) {
            emit(emptyList())
            return@flow
        }
        val others = personRepository.getFilteredPersons(FilterParameters(), Int.MAX_VALUE, false)
            .filter { it.jalvolorId != remoteId && it.name.equals(name, ignoreCase = true) }
        emit(others.mapNotNull { other ->
            other.jalvolorId?.let { PersonDuplicate(other.name.orEmpty(), other.organization?.name, it) }
        })
    }.flowOn(Dispatchers.IO)

    fun getOrganizationDuplicates(remoteId: Long?): Flow<List<PersonDuplicate>> = flow {
        val organization = remoteId?.let { organizationRepository.getByJalvolorId(it) }
        val name = organization?.name
        if (name.isNullOrBlank()) {
            emit(emptyList())
            return@flow
        }
        val others = organizationRepository.getOrganizations(FilterParameters(filterType = Filter.FilterType2.ORGANIZATIONS), Int.MAX_VALUE, false)
            .filter { it.jalvolorId != remoteId && it.name.equals(name, ignoreCase = true) }
        emit(others.mapNotNull { other ->
            other.jalvolorId?.let { PersonDuplicate(other.name.orEmpty(), null, it) }
        })
    }.flowOn(Dispatchers.IO)

    /**
     * The stored organizations whose name contains [name] (case ignored), as search results: the
     * possible duplicates of an organization being created. The query runs on the IO dispatcher, as
     * the edit screen calls this from the main thread.
     */
    suspend fun searchByName(name: String): List<SearchResult> = withContext(Dispatchers.IO) {
        organizationRepository.getOrganizations(FilterParameters(filterType = Filter.FilterType2.ORGANIZATIONS), Int.MAX_VALUE, false)
            .filter { it.name?.contains(name, ignoreCase = true) == true }
            .map { SearchResult(type = SearchEntity.ORGANIZATION, organization = it) }
    }

    /**
     * The stored persons whose name contains [name] (case ignored): the possible duplicates of a
     * person being created.
     */
    suspend fun searchPersonsByName(name: String): List<PersonDuplicate> =
        personRepository.getFilteredPersons(FilterParameters(), Int.MAX_VALUE, false)
            .filter { it.name?.contains(name, ignoreCase = true) == true }
            .mapNotNull { person ->
                (person.jalvolorId ?: person.id)?.let { PersonDuplicate(person.name.orEmpty(), person.organization?.name, it) }
            }
}
