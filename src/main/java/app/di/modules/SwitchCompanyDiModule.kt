/*
 * Exposes a builder extension that imports a named module binding the switch company dialog's view
 * model; builders apply configureSwitchCompany, as the module itself is private.
 */
package app.di.modules

import com.jalvolor.ui.activities.switchcompanydialog.SwitchCompanyViewModel2
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

// Adds the switch company bindings to a DI builder.
val configureSwitchCompany: DI.Builder.() -> Unit = {
    configureSwitchCompanyModule()
}

private val switchCompanyModule: DI.Module = DI.Module("SwitchCompanyModule") {
    bindSwitchCompanyDialog()
}

private fun DI.Builder.configureSwitchCompanyModule() {
    import(switchCompanyModule)
}

private fun DI.Builder.bindSwitchCompanyDialog() {
    // Singleton, so one view model per container. Its eight constructor arguments are each
    // resolved from the container by parameter type, so every one of them must be bound there.
    bind<SwitchCompanyViewModel2>(SwitchCompanyViewModel2::class.java.simpleName) with singleton {
        SwitchCompanyViewModel2(
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
        )
    }
}
