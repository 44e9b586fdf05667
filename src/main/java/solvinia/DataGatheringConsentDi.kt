/*
 * Wires the consent view model into Kodein as a singleton tagged with its simple class name, and
 * exposes a builder lambda that imports this module into another container.
 */
package solvinia

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

private val moduleImporter: DI.Builder.() -> Unit = {
    import(dataGatheringConsentModule)
}

private val dataGatheringConsentModule = DI.Module("DataGatheringConsentModule", allowSilentOverride = false) {
    // The view model is bound with its simple class name as tag
    bind<DataGatheringConsentViewModel>(tag = DataGatheringConsentViewModel::class.java.simpleName) with singleton {
        DataGatheringConsentViewModel(instance(), instance(), instance())
    }
}

fun getModuleImporter(): DI.Builder.() -> Unit {
    return moduleImporter
}
