/*
 * Gives each bottom sheet dialog its own DI container, built lazily on top of the closest parent
 * container, then adds this fragment's module, the application's bindings and a fragment-scoped
 * view model factory. The session and preferences properties resolve through that container, so
 * they see any bindings a subclass adds.
 */
package com.jalvolor.ui.fragments

import org.kodein.di.android.x.closestDI

import app.session.SessionDependencies

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import com.jalvolor.JalvolorApp
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.sharedpreferences.main.PreferencesStorage

import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment(),
    DIAware {
    val session: SessionDependencies by instance()
    val sessionPrefs: PreferencesStorage by instance()

    override val di: DI = run {
        val parentDi = closestDI().provideDelegate(this, null)
        // Because the container is built lazily, context is only read when the container is first
        // used.
        DI.lazy(false) {
            extend(parentDi.value, copy = Copy.NonCached)
            import(DI.Module(name = "FragmentModule", init = diConfigBlock()))
            // When the fragment has no context or the application is not JalvolorApp, the
            // application bindings are skipped.
            val app = context?.applicationContext as? JalvolorApp
            if (app != null) {
                import(app.getDiBinding(), allowOverride = true)
            }
            // overrides = true replaces any view model factory inherited from the parent, giving one
            // instance per fragment container.
            bind<KodeinViewModelFactory>(overrides = true) {
                // The factory is given this fragment's own container, so the view models it
                // creates can resolve bindings from the fragment module.
                singleton { KodeinViewModelFactory(this@BaseBottomSheetDialogFragment.direct) }
            }
        }
    }

    // Bindings for this fragment's own module; none by default.
    protected open fun diConfigBlock(): DI.Builder.() -> Unit = {}
}
