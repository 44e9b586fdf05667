/*
 * Builds the Nearby DI module, whose provider creates a new NearbyViewModel from the screen's
 * nearbyArgs on each lookup. Lookups must pass the simple-name tag used in the binding.
 */
package nearby

import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider
import app.router.screen.Screen

/**
 * Registers the [NearbyViewModel]
 */

object NearbyModule {
    fun create(args: Screen.NearbyScreen) = DI.Module("Nearby") {
        bind<NearbyViewModel>(tag = NearbyViewModel::class.java.simpleName) with provider {
            NearbyViewModel(di, args.nearbyArgs)
        }
    }
}
