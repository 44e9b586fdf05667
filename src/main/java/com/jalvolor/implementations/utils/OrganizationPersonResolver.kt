/*
 * Gives the persons of an organization by its local id, sorted by name. When the stored
 * organization has a jalvolorId, persons looked up by that id are saved and used. If there is no
 * such id or the lookup is empty, it falls back to a local filtered query. getOrganizationItems
 * simply delegates.
 */
package com.jalvolor.implementations.utils

import com.jalvolor.models.FilterParameters
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import app.currency.OrganizationRepository as OrganizationPersonsProvider
import app.models.organization.Person

class OrganizationPersonResolver(
    private val personRepository: PersonRepository,
    private val organizationRepository: OrganizationRepository,
) : OrganizationPersonsProvider {
    /**
     * Identical to getOrganizationRecords.
     */
    override suspend fun getOrganizationItems(organizationLocalId: Long): List<Person> {
        return getOrganizationRecords(organizationLocalId)
    }

    override suspend fun getOrganizationRecords(organizationLocalId: Long): List<Person> {
        var persons: List<Person>? = null

        val organization = organizationRepository.getByLocalId(organizationLocalId)
        if (organization?.jalvolorId != null) {
            val personsFromNetwork = personRepository.getByOrganizationId(organization.jalvolorId!!)
            // An empty result is treated like a missing id, so the local query runs instead and
            // nothing is saved.
            if (personsFromNetwork.isNotEmpty()) {
                personRepository.saveEach(personsFromNetwork)
                persons = personsFromNetwork
            }
        }

        // Sorting happens here, so both the fetched list and the fallback list come back ordered
        // by name.
        return (persons ?: loadPersonsByOrganization(organizationLocalId)).sortedWith(compareBy { it.name })
    }

    /**
     * Filters by the local organization id only and does not sort.
     */
    suspend fun loadPersonsByOrganization(orgLocalId: Long): List<Person> {
        val filter = FilterParameters(orgId = orgLocalId)
        return personRepository.getFilteredPersons(filter, 100, true)
    }
}
