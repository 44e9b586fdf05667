/*
 * Base dialog fragment that builds its own Kodein DI container on top of the nearest parent
 * container and keeps one instance across configuration changes. Subclasses add bindings by
 * overriding diConfig. The container is lazy, so the parent and the application bindings are read
 * only when di is first used.
 */
package com.jalvolor.base.presentation.fragments

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.jalvolor.base.presentation.core.DiBindingProvider
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.bind
import org.kodein.di.Copy
import org.kodein.di.direct
import org.kodein.di.singleton

open class BaseDialogFragment : DialogFragment(), DIAware {

    /**
     * By default this adds no bindings. The returned block becomes the body of the FragmentModule
     * imported below.
     */
    protected open fun diConfig(): DI.Builder.() -> Unit = {}

    // Child DI: extends the closest parent DI, then adds the fragment module,
    // the application's extra bindings and the view model factory.
    override val di: DI = closestDI().provideDelegate(this, null).let { diParentProvider ->
        DI.lazy(false) {
            extend(diParentProvider.value, copy = Copy.NonCached)
            import(DI.Module("FragmentModule", init = this@BaseDialogFragment.diConfig()))
            // Context is read when the container is first built. If that happens before the
            // fragment is attached, it is null and the application bindings are skipped.
            val bindingProvider: DiBindingProvider? = (context?.applicationContext as? DiBindingProvider)
            bindingProvider?.let { import(it.getDiBinding(), allowOverride = true) }
            // overrides = true replaces any factory inherited from the parent, so view models
            // resolve against this fragment's container.
            bind<KodeinViewModelFactory>(overrides = true) {
                singleton {
                    KodeinViewModelFactory(this@BaseDialogFragment.direct)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onDestroyView() {
        if (dialog != null && retainInstance) {
            // Clearing the dismiss message stops the retained dialog from being dismissed as its
            // view is torn down.
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }
}
