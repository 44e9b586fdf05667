/*
 * Builds a StagePicker Kodein module with one binding, which creates a StageSearchViewModel from
 * the screen's stagePickerArgs.
 */
package app.di.modules2

import app.router.screen.Screen
import com.jalvolor.deal.presentation.stage.StageSearchViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.singleton

fun stagePickerModule(args: Screen.StagePickerScreen): DI.Module {
    return DI.Module("StagePicker") {
        configureStagePicker(args)
    }
}

private fun DI.Builder.configureStagePicker(args: Screen.StagePickerScreen) {
    val stageSearchViewModelTag = StageSearchViewModel::class.java.simpleName
    // With singleton, each container built from this module makes one view model, so the args
    // captured when the module was created are the only ones it uses.
    bind<StageSearchViewModel>(tag = stageSearchViewModelTag) with singleton {
        createStagePicker(args)
    }
}

private fun NoArgBindingDI<*>.createStagePicker(args: Screen.StagePickerScreen): StageSearchViewModel {
    return StageSearchViewModel(
        di = this.di,
        args = args.stagePickerArgs
    )
}
