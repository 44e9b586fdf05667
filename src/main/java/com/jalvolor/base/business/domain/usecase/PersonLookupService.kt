/*
 * Adapts PersonRepository to the PersonLookup interface. Local id lookups read directly, while
 * Jalvolor id lookups go through refreshOrDelete.
 */
package com.jalvolor.base.business.domain.usecase

import com.jalvolor.repositories.PersonRepository
import app.models.organization.Person
import app.currency.PersonRepository as PersonLookup

class PersonLookupService(
    private val personRepository: PersonRepository
) : PersonLookup {

    override suspend fun findByLocalId(localId: Long): Person? = personRepository.getByLocalId(localId)

    override suspend fun findByJalvolorId(jalvolorId: Long): Person? = personRepository.refreshOrDelete(jalvolorId)
}
