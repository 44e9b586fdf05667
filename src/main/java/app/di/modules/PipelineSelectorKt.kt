/*
 * Builds a Kodein module that creates the pipeline selector view model from the container and the
 * screen's args.
 */
package app.di.modules

import com.jalvolor.commonfeatures.pipelineselector.PipelineSelectorViewModel
import app.router.screen.Screen
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider

fun pipelineSelectorModule(args: Screen.PipelineSelector) = DI.Module("PipelineSelector") {
    // Tagged with the class simple name, and rebuilt on each retrieval because it is a provider.
    bind<PipelineSelectorViewModel>(tag = PipelineSelectorViewModel::class.java.simpleName) with provider {
        PipelineSelectorViewModel(
            di = di,
            args = args.args
        )
    }
}
