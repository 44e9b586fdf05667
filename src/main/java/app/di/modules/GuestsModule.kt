/*
 * Registers the guest list screen's dependencies with Kodein: a tagged view model built anew on
 * each request, plus one loader and one replacer per container that share the same GuestRepository
 * binding. Every view model input is resolved from the container, so each needs a binding before
 * the first request.
 */
package app.di.modules

import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.repositories.GuestRepository
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.ui.activities.activitydetail.guests.GuestsViewModel
import com.jalvolor.util.guests.GuestListLoader
import com.jalvolor.util.guests.GuestListReplacer
import id.CoroutineContextProvider
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

// Imports the guest bindings into the builder it is applied to.
val guestsModule: DI.Builder.() -> Unit = {
    importOnce(guestsDiModule)
}

private val guestsDiModule = DI.Module(name = "GuestsModule") {
    // Lookups must pass the same simple-name tag; provider means each retrieval builds a fresh
    // view model, while the loader and replacer it receives stay shared.
    bind<GuestsViewModel>(tag = GuestsViewModel::class.java.simpleName) with provider {
        val controller: GuestListLoader = instance()
        val util: GuestListReplacer = instance()
        val coroutineContextProvider: CoroutineContextProvider = instance()
        val sharedPreferencesGateway: PreferencesStorage = instance()
        val sharedPreferencesEditorWrapper: FeatureFlagStore = instance()
        val selfUserIdStore: SelfStorage = instance()
        // Arguments go by position, so this order must match the constructor.
        GuestsViewModel(controller, util, coroutineContextProvider, sharedPreferencesGateway, sharedPreferencesEditorWrapper, selfUserIdStore)
    }
    bind<GuestListLoader>() with singleton {
        val dataSource: GuestRepository = instance()
        GuestListLoader(dataSource)
    }
    bind<GuestListReplacer>() with singleton {
        val dataSource: GuestRepository = instance()
        GuestListReplacer(dataSource)
    }
}
