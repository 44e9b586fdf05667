/*
 * Registers the guest search bindings with Kodein, and the public initializer imports them into
 * whichever builder runs it. Each binding calls a provider function that pulls its constructor
 * arguments from the container with instance(). The view model therefore depends on
 * RecentGuestsUseCase, SearchGuestsUseCase and NewGuestsFinder, which in turn need repositories
 * and stores bound elsewhere.
 */
package app.di.modules

import com.jalvolor.domain.guests.RecentGuestsUseCase
import com.jalvolor.domain.guests.SearchGuestsUseCase
import com.jalvolor.repositories.GuestRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.RecentsRepositoryImpl
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.ui.activities.activitydetail.guests.search.GuestsSearchViewModel
import com.jalvolor.util.guests.GuestListLoader
import com.jalvolor.util.guests.NewGuestsFinder
import id.CoroutineContextProvider
import org.kodein.di.DI
import org.kodein.di.DirectDIAware
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

private val searchGuestsModule: DI.Module = DI.Module(
    name = "SearchGuestsModule",
) {
    configureSearchGuestsModule()
}

/**
 * Imports the search guests bindings into the receiving builder.
 */
val initializer: DI.Builder.() -> Unit = {
    bindSearchGuestsViewModels()
}

private fun DI.Builder.configureSearchGuestsModule() {
    // The view model is created anew on every request, its dependencies are shared singletons.
    bind<GuestsSearchViewModel>(tag = GuestsSearchViewModel::class.java.simpleName) with provider {
        provideSearchGuestsViewModel()
    }

    // Kodein builds singletons on first request, so the order of these bind calls does not matter.
    bind<NewGuestsFinder>() with singleton { provideGuestsSearchHelper() }
    bind<RecentGuestsUseCase>() with singleton { provideGuestsInteractor() }
    bind<SearchGuestsUseCase>() with singleton { provideGuestsRepository() }
}

private fun DI.Builder.bindSearchGuestsViewModels() {
    import(searchGuestsModule)
}

/**
 * GuestRepository must be bound outside this module.
 */
private fun DirectDIAware.provideGuestsSearchHelper(): NewGuestsFinder {
    val guestRepository: GuestRepository = instance()
    return NewGuestsFinder(guestRepository)
}

/**
 * Resolving here reuses the SearchGuestsUseCase and NewGuestsFinder singletons, so the view model
 * gets these same instances.
 */
private fun DirectDIAware.provideGuestsInteractor(): RecentGuestsUseCase {
    val repository: SearchGuestsUseCase = instance()
    val preferences: GuestListLoader = instance()
    val searchGuestsHelper: NewGuestsFinder = instance()
    return RecentGuestsUseCase(repository, preferences, searchGuestsHelper)
}

/**
 * If PersonRepository, FeatureFlagStore or GuestListLoader is unbound, the error appears when this
 * singleton is first built, not at import.
 */
private fun DirectDIAware.provideGuestsRepository(): SearchGuestsUseCase {
    val personRepository: PersonRepository = instance()
    val featureFlagStore: FeatureFlagStore = instance()
    val guestsListLoader: GuestListLoader = instance()
    return SearchGuestsUseCase(
        personRepository,
        featureFlagStore,
        guestsListLoader,
    )
}

/**
 * RecentsRepositoryImpl is requested by its concrete class, so it must be bound under that exact
 * type.
 */
private fun DirectDIAware.provideSearchGuestsViewModel(): GuestsSearchViewModel {
    val recentsRepository: RecentsRepositoryImpl = instance()
    val searchHelper: NewGuestsFinder = instance()
    val interactor: RecentGuestsUseCase = instance()
    val repository: SearchGuestsUseCase = instance()
    val coroutineProvider: CoroutineContextProvider = instance()

    return GuestsSearchViewModel(
        recentsRepository,
        searchHelper,
        interactor,
        repository,
        coroutineProvider,
    )
}
