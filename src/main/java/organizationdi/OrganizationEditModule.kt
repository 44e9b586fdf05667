package organizationdi

import org.kodein.di.DI
import places.di.placesSearchClientModule

/**
 * The organization edit screen's own bindings: the address search (PlacesSearchViewModel) its
 * address field uses. The screen's view model is bound by the fragment itself.
 */
val organizationEditModule: DI.Module = DI.Module("OrganizationEditModule") {
    importOnce(placesSearchClientModule)
}
