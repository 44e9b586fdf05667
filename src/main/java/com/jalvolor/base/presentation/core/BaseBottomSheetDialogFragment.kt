/*
 * Gives the bottom sheet its own DI container, built on first access, that extends the nearest
 * parent container without copying its bindings. It then adds the subclass's configuration, an
 * optional module from the application and a CoreViewModel singleton.
 */
package com.jalvolor.base.presentation.core

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.bind
import org.kodein.di.e_2
import org.kodein.di.singleton

open class BaseBottomSheetDialogFragment: BottomSheetDialogFragment(), DIAware {

    // The parent DI is looked up when the fragment is created and read only when this DI is first built
    override val di: DI by closestDI().provideDelegate(this, null).let { parentDI ->
        DI.lazy {
            extend(parentDI.value, copy = Copy.None)
            importOnce(DI.Module("FragmentModule", init = getDiConfig()))
            (context?.applicationContext as? ViewTreeOwner)?.let { host ->
                importOnce(host.diModule(), allowOverride = true)
            }
            // Bound last with overrides = true so it replaces a CoreViewModel binding coming from
            // the parent or the imports above.
            bind<CoreViewModel>(overrides = true) {
                singleton { CoreViewModel(e_2.j(this@BaseBottomSheetDialogFragment)) }
            }
        }
    }

    protected open fun getDiConfig(): DI.Builder.() -> Unit = {}
}
