package com.jalvolor.repositories

import app.models.organization.Person

/**
 * Saves the given entity through the repository.
 */
internal class SaveOrganizationLambda(
    private val repository: PersonRepository,
    private val organization: Person,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // organization is typed Person and goes through the repository's transactional save.
        repository.saveInTransaction(model = organization)
    }
}
