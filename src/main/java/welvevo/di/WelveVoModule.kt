/*
 * Declares a Kodein module that binds WelveVoViewModel as a tagged singleton, and
 * moduleDeclaration imports that module into a DI builder.
 */
package welvevo.di

import com.jalvolor.ui.activities.welvevo.WelveVoViewModel

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

private fun bindDependencies(builder: DI.Builder) {
    builder.apply {
        // The tag is the class's simple name, so lookups must pass that same tag, and both
        // constructor arguments are resolved by type.
        bind<WelveVoViewModel>(
            tag = WelveVoViewModel::class.java.simpleName
        ) with singleton { WelveVoViewModel(instance(), instance()) }
    }
}

private fun registerModule(builder: DI.Builder) {
    builder.import(
        welveVoModule
    )
}

private val welveVoModule =
    DI.Module("WelveVoModule") { bindDependencies(this) }

val moduleDeclaration: DI.Builder.() -> Unit = {
    registerModule(this)
}
