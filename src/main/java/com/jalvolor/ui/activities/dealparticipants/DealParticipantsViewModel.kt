/*
 * Holds the participant screen state for one deal: participants is the use case's enriched flow,
 * built once at construction and collected by the UI, while delete and add run as fire-and-forget
 * coroutines. Deletes run in viewModelScope; adds run on the provider's io context in a private
 * scope that onCleared cancels.
 */
package com.jalvolor.ui.activities.dealparticipants

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.models.PersonData
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow

class DealParticipantsViewModel(
    private val dealLocalId: Long,
    private val dealJalvolorId: Long?,
    private val participantsUseCase: DealParticipantsUseCase,
    coroutineContextProvider: CoroutineContextProvider
) : ViewModel() {

    /**
     * Initialised before job and scope are declared, which works because building the flow only
     * wraps it and starts no work.
     */
    val participants: Flow<List<PersonData>> = participantsUseCase.observeParticipants(dealLocalId)

    /** The form DealParticipantsModule builds it in (app/di/modules). */
    constructor(
        localId: Long,
        jalvolorId: Long,
        dealParticipantsUseCase: DealParticipantsUseCase,
        coroutineContextProvider: CoroutineContextProvider,
    ) : this(dealLocalId = localId, dealJalvolorId = jalvolorId, participantsUseCase = dealParticipantsUseCase, coroutineContextProvider = coroutineContextProvider)

    private val job = SupervisorJob()
    private val scope = CoroutineScope(coroutineContextProvider.io + job)

    fun deleteParticipant(localId: Long, jalvolorId: Long?) {
        viewModelScope.launchWithHandler {
            participantsUseCase.removeParticipant(localId, jalvolorId, dealJalvolorId)
        }
    }

    fun addParticipant(personSqlId: Long) {
        scope.launchWithHandler {
            participantsUseCase.addParticipant(personSqlId, dealLocalId)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the SupervisorJob stops any add still in flight; viewModelScope is cancelled
        // separately by the ViewModel itself.
        scope.coroutineContext.cancel()
    }
}
