/*
 * Filters the stages of the pipeline named in the selector args by a search query. The query lives
 * in a state flow, and the stages flow wraps it in a custom flow. For each query value, that
 * flow's collector loads the pipeline's stages from the repository and emits those whose name
 * contains the query, ignoring case. Because the query starts empty, the first result holds every
 * stage that has a name. Each new query reloads from the repository rather than refiltering a
 * cached list.
 */
package com.jalvolor.deal.presentation.stage

import androidx.lifecycle.ViewModel
import router.args.StageSelectorArgs
import com.jalvolor.repositories.StageRepository
import com.jalvolor.uikit.util.FlowWithInitial
import com.jalvolor.uikit.util.toFlowWithInitial
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.pipeline.PipelineStage

internal class StageSearchViewModel(
    override val di: DI,
    private val args: StageSelectorArgs
) : ViewModel(), DIAware, StagePickerViewModel {
    private val stagesRepository: StageRepository by instance()
    override val searchQuery: MutableStateFlow<String> = MutableStateFlow("")
    /**
     * Each collection of this flow starts its own collection of the query, so every collector gets
     * its own repository loads.
     */
    override val stages: FlowWithInitial<List<PipelineStage>> = FilteredStageFlow(searchQuery, this).toFlowWithInitial(emptyList())

    override fun setSearchQuery(query: String) {
        // A state flow skips a value equal to its current one, so setting the same query twice
        // triggers no new filtering.
        searchQuery.update { query }
    }

    override val settings: StageSelectorArgs get() = args

    class FilteredStageFlow(
        private val query: Flow<String>,
        private val viewModel: StageSearchViewModel
    ) : Flow<List<PipelineStage>> {

        override suspend fun collect(collector: FlowCollector<List<PipelineStage>>) {
            query.collect(FilteringCollector(collector, viewModel))
        }

        class FilteringCollector(
            private val collector: FlowCollector<List<PipelineStage>>,
            private val viewModel: StageSearchViewModel
        ) : FlowCollector<String> {

            /**
             * Both sides are lowercased with the root locale, so case folding does not depend on
             * the device language. For example, the query "Won" matches a stage named "Deal won".
             */
            override suspend fun emit(value: String) {
                collector.emit(
                    viewModel.stagesRepository.getStagesByPipeline(viewModel.settings.selectedPipeline)
                        .filter {
                            // Stages without a name never match
                            it.name?.lowercase(Locale.ROOT)?.contains(value.lowercase(Locale.ROOT)) == true
                        }
                )
            }
        }
    }
}
