package commondi

import org.kodein.di.DI
import places.di.placesSearchClientModule

/**
 * The bindings the entity edit screens share: the address search (the places client and the
 * PlacesSearchViewModel the address field takes).
 */
val commonModule: DI.Module = DI.Module("CommonEditModule") {
    importOnce(placesSearchClientModule)
}
