package com.jalvolor.ui.fragments

import closest.closestDI

import app.session.SessionDependencies

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import com.jalvolor.JalvolorApp
import com.jalvolor.base.presentation.core.CoreViewModel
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

    override val di: DI by run {
        val parentDi = closestDI().provideDelegate(this, null)
        // Built on first access, not at construction.
        DI.lazy(false) {
            extend(parentDi.value, copy = Copy.NonCached)
            import(DI.Module(name = "FragmentModule", init = diConfigBlock()))
            // Context is null before attach, so touching di that early skips this step.
            val app = context?.applicationContext as? JalvolorApp
            if (app != null) {
                d(app.baseDI, true)
            }
            // overrides = true replaces any CoreViewModel inherited from the parent, giving one
            // instance per fragment container.
            bind<CoreViewModel>(overrides = true) {
                singleton { CoreViewModel(this@BaseBottomSheetDialogFragment.direct) }
            }
        }
    }

    // Bindings for this fragment's own module; none by default.
    protected open fun diConfigBlock(): DI.Builder.() -> Unit = {}
}
