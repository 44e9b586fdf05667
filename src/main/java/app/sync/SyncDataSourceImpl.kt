/*
 * Answers ActivityRepository calls by forwarding each one to the injected person, organization or
 * custom-field repository and returning that repository's result unchanged. Every method is a
 * suspend function, so callers must run it from a coroutine. Nothing is cached or shared between
 * calls here, so each call stands alone.
 */
package app.sync

import app.activity.ActivityRepository
import app.customfield2.CustomField
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import remoteconfig.RemoteConfig

class SyncDataSourceImpl(
    private val personRepository: PersonRepository,
    private val organizationRepository: OrganizationRepository,
    private val customFieldsRepository: CustomFieldRepository,
    private val remoteConfig: RemoteConfig
) : ActivityRepository {

    override suspend fun getActivity(localId: Long): Organization? {
        return organizationRepository.getByLocalId(localId)
    }

    /**
     * The nullable Person from the repository is passed through as is.
     */
    override suspend fun getPerson(localId: Long): Person? {
        return personRepository.getByLocalId(localId)
    }

    override suspend fun getCurrentUser(): CustomField? {
        return customFieldsRepository.getDealFieldSingle()
    }

    /**
     * The person is written through personRepository.updateEntity, and the call suspends until
     * that write returns.
     */
    override suspend fun savePerson(person: Person) {
        personRepository.updateEntity(person)
    }

    override suspend fun deletePerson(person: Person) {
        personRepository.saveEntity(person)
    }

}
