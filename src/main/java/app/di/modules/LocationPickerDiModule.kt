package app.di.modules

import location.LocationPicker
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider
import places.googlePlacesModule

// Adds the location picker bindings and the places module to a DI builder.
val configureLocationPicker: DI.Builder.() -> Unit = {
    configureLocationPickerModule()
}

private val locationPickerModule: DI.Module = DI.Module("LocationPickerModule") {
    bindLocationPicker()
}

/**
 * Imports the places module beside the picker module, so any builder using this gets both.
 */
private fun DI.Builder.configureLocationPickerModule() {
    import(locationPickerModule)
    import(googlePlacesModule)
}

private fun DI.Builder.bindLocationPicker() {
    // Provider binding, so each lookup yields a new picker.
    bind<LocationPicker>(LocationPicker::class.java.simpleName) with provider {
        LocationPicker()
    }
}
