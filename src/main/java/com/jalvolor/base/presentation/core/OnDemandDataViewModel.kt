package com.jalvolor.base.presentation.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.models.LoadState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import remoteconfig.RemoteConfig
import analytics3.CrashReporter

/**
 * ViewModel that handles on-demand data fetching with loading states
 * and error handling. Automatically fetches data when initialized
 * if the network is available and tracks the download state.
 */
abstract class OnDemandDataViewModel(
    private val remoteConfig: RemoteConfig,
    private val networkUtils: ConnectivityChecker
) : ViewModel(), OnDemandDataFetcher {

    // Internal mutable StateFlow that holds the current download state
    private val downloadState =
        MutableStateFlow<LoadState<Boolean>>(LoadState.Loading)

    // Read-only view of the download state
    val downloadStateFlow: StateFlow<LoadState<Boolean>> = downloadState

    /**
     * The fetch is only attempted if connected at construction. Otherwise the state stays at
     * Loading and nothing here retries.
     */
    init {
        if (networkUtils.isConnected()) {
            viewModelScope.launchWithDefaultHandler {
                // Suspending here lets the constructor return, so subclass initializers have run
                // before its fetchOnDemandData is invoked.
                delay(50L)

                withContext(Dispatchers.IO) {
                    // Any Exception is reported and wrapped in OnDemandDataDownloadException, so
                    // the failure reaches observers as an error state.
                    try {
                        // Emit loading state
                        downloadState.value = LoadState.Loading

                        // Perform actual data fetching
                        fetchOnDemandData()

                        // Emit success state
                        downloadState.value = LoadState.Success(true)
                    } catch (exception: CancellationException) {
                        throw exception
                    } catch (exception: Exception) {
                        // Report the error
                        CrashReporter.logError(exception)

                        // Emit error state with custom exception
                        downloadState.value =
                            LoadState.Error(OnDemandDataDownloadException(exception))
                    }
                }
            }
        }
    }

    companion object
}
