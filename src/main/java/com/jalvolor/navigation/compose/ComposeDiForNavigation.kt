package com.jalvolor.navigation.compose

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.base.presentation.core.DiBindingProvider

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.singleton

@Composable
internal fun getComposeModule(onCreateDI: DI.Builder.() -> Unit, context: Context = LocalContext.current): DI.Builder.() -> Unit {
    // Keyed on onCreateDI and context, so recomposition reuses the same builder lambda until
    // either changes.
    return remember<DI.Builder.() -> Unit>(onCreateDI, context) {
        {
            import(DI.Module("\u0421omposeModule", init = onCreateDI))

            // Inject the DI bindings provided by the application, if any
            val relatedApplicationContext = context.applicationContext
            // Imported after the screen module with overrides allowed, so application bindings
            // replace matching ones.
            if (relatedApplicationContext is DiBindingProvider) {
                import(relatedApplicationContext.getDiBinding(), allowOverride = true)
            }
            // Overriding singleton binding for KodeinViewModelFactory
            // (bound through a silently overriding module: it replaces an inherited factory, and is
            // the only one where the parent containers bind none)
            import(DI.Module("ViewModelFactoryModule", allowSilentOverride = true) {
            bind<KodeinViewModelFactory> {
                // Declared last so this singleton, built from the resulting DI, wins over any
                // imported KodeinViewModelFactory binding.
                singleton { KodeinViewModelFactory(di.direct) }
            }
            }, allowOverride = true)
        }
    }
}

@Composable
internal fun getComposeModule(module: DI.Module, context: Context = LocalContext.current): DI.Builder.() -> Unit {
    // Same steps and order as above, keyed on the given module.
    return remember<DI.Builder.() -> Unit>(module, context) {
        {
            import(module)

            // Inject the DI bindings provided by the application, if any
            val relatedApplicationContext = context.applicationContext
            if (relatedApplicationContext is DiBindingProvider) {
                import(relatedApplicationContext.getDiBinding(), allowOverride = true)
            }
            // Overriding singleton binding for KodeinViewModelFactory
            import(DI.Module("ViewModelFactoryModule", allowSilentOverride = true) {
            bind<KodeinViewModelFactory> {
                singleton { KodeinViewModelFactory(di.direct) }
            }
            }, allowOverride = true)
        }
    }
}
