/*
 * Exposes, through getModule, a fixed builder extension that imports a named module binding a
 * singleton DeepLinkingService built from an injected DeepLinkingApi, plus a tagged singleton
 * DeepLinkingViewModel.
 */
package app.di.modules

import com.jalvolor.ui.activities.deeplinking.viewmodel.DeepLinkingViewModel

import deeplinking.DeepLinkingApi
import deeplinking.DeepLinkingService

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

private val deepLinkingModule: DI.Module =
    DI.Module(name = "DeepLinkingModule") {
        configureDeepLinkingModule(this)
    }

private val deepLinkingModuleImport: DI.Builder.() -> Unit = {
    import(deepLinkingModule)
}

fun getModule(): DI.Builder.() -> Unit = deepLinkingModuleImport

private fun configureDeepLinkingModule(module: DI.Builder) {
    module.bind<DeepLinkingService>() with module.singleton {
        DeepLinkingService(instance<DeepLinkingApi>())
    }

    module.bind<DeepLinkingViewModel>(
        tag = DeepLinkingViewModel::class.java.simpleName
    ) with module.singleton {
        // The view model gets the whole container and resolves its own dependencies from it.
        DeepLinkingViewModel(di)
    }
}
