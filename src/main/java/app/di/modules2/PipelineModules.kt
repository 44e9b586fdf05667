/*
 * Builds the Pipeline Kodein module with three bindings. A factory turns StageArgs into a
 * PipelineViewModelFactory, and providers build a DealSummaryUseCase and a tagged
 * PipelineViewModel2. The view model and the factory both receive the container itself, so they
 * can resolve their own dependencies later.
 */
package app.di.modules2

import app.router.screen.Screen
import com.jalvolor.pipeline.presentation.DealSummaryUseCase
import com.jalvolor.pipeline.presentation.PipelineViewModel2
import com.jalvolor.pipeline.presentation.PipelineViewModelFactory
import org.kodein.di.DI
import org.kodein.di.DirectDI
import org.kodein.di.bind
import org.kodein.di.bindFactory
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance
import org.kodein.di.provider
import router.args.StageArgs

fun pipelineModule(args: Screen.Pipeline): DI.Module {
    return DI.Module("Pipeline") {
        configurePipeline()
    }
}

private fun DI.Builder.configurePipeline() {
    // StageArgs is the factory's argument type, so callers must pass StageArgs on each lookup, and
    // each call builds a new factory.
    bindFactory { args: StageArgs ->
        createPipelineFactory(args)
    }

    bind<DealSummaryUseCase>() with provider {
        createPipelineStatePresenter()
    }

    // Lookups must use this same simple-name tag to reach the view model.
    val viewModelTag = PipelineViewModel2::class.java.simpleName
    bind<PipelineViewModel2>(viewModelTag) with provider {
        PipelineViewModel2(di)
    }
}

private fun DirectDI.createPipelineFactory(args: StageArgs): PipelineViewModelFactory {
    return PipelineViewModelFactory(di, args)
}

private fun NoArgBindingDI<*>.createPipelineStatePresenter(): DealSummaryUseCase {
    // Both dependencies are resolved by their parameter types each time the provider runs.
    return DealSummaryUseCase(
        repository = instance(),
        monetaryFormatter = instance()
    )
}
