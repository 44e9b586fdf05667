/*
 * Saves a person through PersonRepository's local datasources, storing the person's organization
 * first when there is one.
 */
package com.jalvolor.repositories

import app.models.organization.Person

internal suspend fun PersonRepository.savePersonCoroutine(person: Person) {
    person.organization?.let { newOrganization -> organizationLocalDatasource.saveOrganization(newOrganization) }

    localPersonDatasource.savePerson(person)
}
