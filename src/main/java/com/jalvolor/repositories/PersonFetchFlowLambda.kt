package com.jalvolor.repositories

import com.jalvolor.models.LoadState
import app.models.organization.Person
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow producer for fetching single person entity with progress tracking.
 * A 404 or 410 response deletes the local person unless the repository's toggle is enabled.
 */
private class PersonFetchFlowLambda(
    private val progress: ((LoadState<Boolean>) -> Unit)?,
    private val repository: PersonRepository,
    private val localId: Long,
) : suspend (FlowCollector<Person>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Person>) {
        progress?.invoke(LoadState.Loading)
        // An unknown localId ends the flow after Loading, with no Success or Error report.
        val person = repository.getByLocalId(localId) ?: return
        // A person with a null id yields a null response and later returns without further
        // progress.
        val response = person.id?.let { personId ->
            repository.remote.getPerson(personId = personId)
        }
        // With the testUtils toggle enabled, a 404 or 410 skips removal and reaches the body
        // check.
        if ((response?.code == 404 || response?.code == 410) && !repository.testUtils.isEnabled()) {
            repository.transactionManager.runInTransaction(
                PersonRemovalCheckLambda(repository = repository, localId = localId),
            )
            progress?.invoke(LoadState.Error(Exception("Person not found")))
            return
        }
        // A null body from a received response reports Error; a null response ends with no
        // further progress call.
        val organization = response?.body ?: run {
            if (response != null) progress?.invoke(LoadState.Error(Exception("Person fetch failed")))
            return
        }
        repository.transactionManager.runInTransaction(
            SaveOrganizationLambda(repository = repository, organization = organization),
        )
        progress?.invoke(LoadState.Success(true))
    }
}
