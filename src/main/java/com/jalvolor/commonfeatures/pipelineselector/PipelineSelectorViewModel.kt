/*
 * Holds the pipeline selector's screen state as Compose state: a search query and the current
 * pipeline list. Construction starts a coroutine that collects the repository's model stream and
 * replaces the list on each successful load. The dependencies are resolved from the injected DI
 * container on first use.
 */
package com.jalvolor.commonfeatures.pipelineselector

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import router.args.PipelineSelectorArgs
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.models.LoadState
import com.jalvolor.repositories.SyncRepository as PipelinesRepository
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import id.CoroutineContextProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.pipeline.Pipeline
import theme.CuiTheme

internal class PipelineSelectorViewModel(
    override val di: DI,
    val args: PipelineSelectorArgs,
) : ViewModel(), DIAware {

    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val pipelinesRepository: PipelinesRepository by instance()

    val searchQuery = mutableStateOf("")

    val pipelines = mutableStateOf(listOf<Pipeline>())

    init {
        // This runs after the state fields above are initialised, so the collector always has a
        // list to write into.
        loadPipelines()
    }

    /**
     * Read from preferences on every access, not cached.
     */
    val currentSession: CuiTheme
        get() = sharedSessionPrefs.cuiTheme

    // Collects pipelines on the IO context and publishes successful loads on the main thread.
    fun loadPipelines() {
        viewModelScope.launchWithDefaultHandler {
            (withContext(coroutineContextProvider.io) {
                // Collection suspends until viewModelScope is cancelled, so each further call to
                // loadPipelines adds another active collector.
                pipelinesRepository.observeModels().collect {
                    // Loading or failed states keep the previously shown list.
                    if (it is LoadState.Success) {

                        withContext(Dispatchers.Main) {
                            pipelines.value = it.data
                        }
                    }
                }
            })
        }
    }
}
