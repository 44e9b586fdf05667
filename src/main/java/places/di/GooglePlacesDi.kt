/*
 * Registers a Kodein module with one shared PlacesSearchClient and one shared
 * PlacesSearchViewModel, the view model bound under its class simple name as tag.
 */
package places.di

import com.jalvolor.base.presentation.view.googleplaces.PlacesSearchViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

private val module = DI.Module("GooglePlacesModule") {
    // The client's Context comes from whatever enclosing DI container imports this module.
    bind<PlacesSearchClient>() with singleton { PlacesSearchClient(instance()) }
    bind<PlacesSearchViewModel>(PlacesSearchViewModel::class.java.simpleName) with singleton {
        PlacesSearchViewModel(instance(), instance())
    }
}

val placesSearchClientModule: DI.Module
    get() = module
