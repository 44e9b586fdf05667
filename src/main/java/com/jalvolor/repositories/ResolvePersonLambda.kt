package com.jalvolor.repositories

import app.models.organization.Person

/**
 * Returns the stored person matching the model's remote id, otherwise saves the model and returns it.
 */
private class ResolvePersonLambda(
    private val model: Person,
    private val repository: PersonRepository,
) : suspend () -> Person {
    /**
     * A null remote id, or a remote id with no stored match, both fall through to saving the model and
     * returning it.
     */
    override suspend fun invoke(): Person =
        model.jalvolorId?.let { jalvolorId ->
            repository.getByJalvolorId(jalvolorId)
        } ?: model.also {
            repository.saveInTransaction(it)
        }
}
