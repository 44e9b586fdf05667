/*
 * Turns the repository's stream of recorded network errors into snackbar UI state, and passes the
 * user's delete and dismiss actions back to the repository. On creation it starts collecting the
 * error flow; each emitted entry, or null, is mapped into the `uiModel` of `uiState`. A separate
 * `margin` flow holds the snackbar's offset, starting at the bottom-bar-without-FAB position.
 * Every launch goes from `viewModelScope` with the IO-based context.
 */
package com.jalvolor.base.presentation.customsnackbar.permissionerror

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics3.CrashReporter
import com.jalvolor.base.presentation.customsnackbar.SnackbarPosition
import com.jalvolor.common.util.launchInContext
import com.jalvolor.repositories.NetworkErrorRepository
import changelog.ChangeLogEntry
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update

class NetworkErrorViewModel(
    private val networkErrorRepository: NetworkErrorRepository,
    private val coroutineContextProvider: CoroutineContextProvider
) : ViewModel() {

    /**
     * Only its `coroutineContext` is used, passed to each `launchInContext` call; nothing is
     * launched in this scope directly.
     */
    private val coroutineScope = CoroutineScope(coroutineContextProvider.io())

    private val mutableUiState = MutableStateFlow(
        PermissionErrorSnackbarUIState()
    )

    val uiState = mutableUiState.asStateFlow()

    private val mutableMargin = MutableStateFlow(SnackbarPosition.BOTTOM_BAR_NO_FAB.value)
    val margin = mutableMargin.asStateFlow()

    init {
        observeNetworkErrors()
    }

    private fun observeNetworkErrors() {
        viewModelScope.launchInContext(context = coroutineScope.coroutineContext) {
            networkErrorRepository.errors
                .catch { CrashReporter.logError(it) }
                .collect { updateErrorState(it) }
        }
    }

    private suspend fun updateErrorState(dbItem: ChangeLogEntry?) {
        // A null entry leaves `uiModel` null; an entry without an id gets `errorId` -1.
        val viewModel = dbItem?.let {
            PermissionErrorSnackbarUIModel(
                errorId = it.id ?: -1L,
                entityLocalId = it.entityLocalId,
                entityType = it.entityType,
                operation = it.operation,
                userNotified = it.userNotified
            )
        }
        mutableUiState.update { it.copy(uiModel = viewModel) }
    }

    fun deleteError(id: Long?) {
        viewModelScope.launchInContext(context = coroutineScope.coroutineContext) {
            // A null id makes no repository call.
            id?.let { networkErrorRepository.deleteError(it) }
        }
    }

    fun setMargin(margin: Float) {
        // Overwrites the previous value; the latest call wins.
        mutableMargin.update { margin }
    }

    fun dismissError(id: Long?) {
        viewModelScope.launchInContext(context = coroutineScope.coroutineContext) {
            // Marks the error as sent rather than deleting it; a null id does nothing.
            id?.let { networkErrorRepository.markErrorSent(it) }
        }
    }
}
