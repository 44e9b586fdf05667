/*
 * Builds the state for a screen that lists recorded network sync errors, and lets the user clear
 * or remove them. On creation it collects the repository's error stream. For each error it looks
 * up a display name in the matching entity repository on a background context, formats the
 * timestamp with the formatter's locale, and publishes the list through a read-only StateFlow.
 * Clearing deletes every stored error and then resets the list. Deleting a single error only
 * touches the repository, so the list changes only when the stream emits again.
 */
package com.jalvolor.networkerrors.presentation

import analytics.AnalyticsFacade
import analytics3.CrashReporter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.NetworkErrorRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.util.DateFormatter
import id.CoroutineContextProvider
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import app.networkerror.EntityType
import networkerror.ui.NetworkErrorUiItem
import networkerror.ui.NetworkErrorsUiState

class NetworkErrorsViewModel(
    private val networkRepository: NetworkErrorRepository,
    private val dealRepository: DealRepository,
    private val leadDetailsRepository: LeadRepository,
    private val personRepository: PersonRepository,
    private val organizationRepository: OrganizationRepository,
    private val localeHelper: DateFormatter,
    private val analyticsManager: AnalyticsFacade,
    private val coroutineContextProvider: CoroutineContextProvider,
) : ViewModel() {

    /**
     * Only this class writes the state; the UI reads it through uiState.
     */
    private val mutableUiState = MutableStateFlow(NetworkErrorsUiState())
    val uiState: StateFlow<NetworkErrorsUiState> = mutableUiState.asStateFlow()

    init {
        viewModelScope.launchWithDefaultHandler {
            // Each emission rebuilds and replaces the whole list. When the upstream fails, catch
            // logs the error and the flow completes, so no further updates arrive.
            networkRepository.getAll()
                .catch {
                    CrashReporter.logError(it)
                }.collect { errors ->
                    val uiItems = errors.map {
                        // Lookups run one after another for each error. A null result, such as
                        // when the entity is no longer stored locally, falls back to the name
                        // saved with the error.
                        val entityName = fetchEntityName(it.entityLocalId, it.entityType)
                        NetworkErrorUiItem(
                            // Errors without an id are shown with -1
                            errorId = it.id ?: -1L,
                            statusCode = it.statusCode,
                            entityLocalId = it.entityLocalId,
                            entityName = entityName ?: it.entityName,
                            entityType = it.entityType,
                            operation = it.operation,
                            userNotified = it.userNotified,
                            localizedTimestamp = it.timestamp.format(
                                DateTimeFormatter.ofPattern("HH:mm dd MMM yyy", localeHelper.locale),
                            ),
                        )
                    }
                    mutableUiState.update { it.copy(networkErrorUiItems = uiItems) }
                }
        }
    }

    private suspend fun fetchEntityName(
        entityLocalId: Long,
        entityType: EntityType,
    ): String? =
        withContext(coroutineContextProvider.background()) {
            // Deals and leads give their title; persons and organizations give their name.
            when (entityType) {
                EntityType.Deal -> dealRepository.getByLocalId(entityLocalId)?.title
                EntityType.Lead -> leadDetailsRepository.findLocalLeadByLocalId(entityLocalId)?.title
                EntityType.Person -> personRepository.getByLocalId(entityLocalId)?.name
                EntityType.Organization -> organizationRepository.getByLocalId(entityLocalId)?.name
            }
        }

    fun refreshErrors() {
        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.background()) {
            // Deletion runs before the state reset. If it throws, the list is not cleared, the
            // dialog stays open and no analytics event is sent.
            networkRepository.deleteAllErrors()
            withContext(coroutineContextProvider.io()) {
                mutableUiState.update {
                    it.copy(
                        networkErrorUiItems = emptyList(),
                        showClearErrorsDialog = false,
                    )
                }
                analyticsManager.entityEvents.trackSyncErrorsCleared()
            }
        }
    }

    fun deleteError(errorId: Long) {
        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.background()) {
            // No state update happens here. The row disappears only after getAll emits the reduced
            // list.
            networkRepository.deleteError(errorId)
        }
    }

    fun trackEntityTapped(entityType: EntityType) {
        analyticsManager.entityEvents.trackSyncErrorDetailsOpened(entityType)
    }

    fun trackScreenShown() {
        analyticsManager.entityEvents.trackSyncErrorsOpened()
    }

    /**
     * Only showClearErrorsDialog changes; the error list is kept.
     */
    fun setLoading(value: Boolean) {
        mutableUiState.update {
            it.copy(
                showClearErrorsDialog = value,
            )
        }
    }
}
