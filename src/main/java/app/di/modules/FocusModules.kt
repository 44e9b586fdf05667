/*
 * Builds the Kodein modules for the Focus and FocusConfig screens. Each public factory returns a
 * named module that imports a private compose module binding that screen's view model, then adds
 * the shared focusWidgetModule through importOnce. importOnce skips the widget module if this
 * container already has it. View models are bound with provider, so each lookup builds a new one
 * that receives the whole container through di.
 */
package app.di.modules

import com.jalvolor.focus.presentation.viewmodel.FocusConfigViewModel
import com.jalvolor.focus.presentation.viewmodel.FocusViewModel
import app.router.screen.Screen
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider
import app.di.usecases.focusWidgetModule
import com.jalvolor.activity.api.ActivityListUseCase
import org.kodein.di.instance

private val focusComposeModule = DI.Module(
    name = "focusComposeModule",
) {
    bindFocusViewModel()
}

private val focusConfigComposeModule = DI.Module(
    name = "focusConfigComposeModule",
) {
    bindFocusConfigViewModel()
}

private fun DI.Builder.bindFocusViewModel() {
    // The activities' done toggle goes through the activity list's use case, over the widget
    // module's ActivityDataSource.
    bind<ActivityListUseCase>() with provider { ActivityListUseCase(instance()) }
    // The tag is the class's simple name, so a lookup must pass that same tag to match this
    // binding.
    bind<FocusViewModel>(tag = FocusViewModel::class.java.simpleName) with provider {
        FocusViewModel(di)
    }
}

private fun DI.Builder.bindFocusConfigViewModel() {
    bind<FocusConfigViewModel>(tag = FocusConfigViewModel::class.java.simpleName) with provider {
        FocusConfigViewModel(di)
    }
}

fun createFocusConfigModule(
    args: Screen.FocusConfig
): DI.Module {
    return DI.Module(
        name = "FocusConfig",
    ) {
        bindaFocusConfigModule()
    }
}

private fun DI.Builder.bindaFocusConfigModule() {
    import(focusConfigComposeModule)
    // Kodein's import rejects a module that is already imported, while importOnce skips it. That
    // matters when both screens' modules end up in one container.
    importOnce(focusWidgetModule)
}

fun createFocusModule(
    args: Screen.Focus
): DI.Module {
    return DI.Module(
        name = "Focus",
    ) {
        bindaFocusModule()
    }
}

private fun DI.Builder.bindaFocusModule() {
    import(focusComposeModule)
    importOnce(focusWidgetModule)
}
