package app.di.modules

import location.LocationPicker
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider
import places.di.placesSearchClientModule as googlePlacesModule

// Adds the location picker bindings and the places module to a DI builder.
val configureLocationPicker: DI.Builder.() -> Unit = {
    configureLocationPickerModule()
}

private val locationPickerModule: DI.Module = DI.Module("LocationPickerModule") {
    bindLocationPicker()
}

/**
 * Imports the places module beside the picker module, so any builder using this gets both; once, as
 * the picker's fragment applies it again in the container that extends its activity's.
 */
private fun DI.Builder.configureLocationPickerModule() {
    importOnce(locationPickerModule)
    importOnce(googlePlacesModule)
}

private fun DI.Builder.bindLocationPicker() {
    // Provider binding, so each lookup yields a new picker.
    bind<LocationPicker>(LocationPicker::class.java.simpleName) with provider {
        LocationPicker()
    }
}
