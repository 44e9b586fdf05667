/*
 * Builds a DetailsState for a PersonDetailsFragment each time it is called with a ProviderContext.
 * Each call reads the fragment's current personArgs and resolves nine dependencies from the
 * context's directDI by generic type. It then passes the person id and those instances to the
 * DetailsState constructor in a fixed order.
 */
package com.jalvolor.person.presentation.details

import Gb.PersonArgs
import Td.ProviderContext
import Tc.PreferencesProvider
import V8.ProfileRepository
import Za.LabelRepository
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.PersonRepository
import j8.SyncManager
import org.kodein.type.generic
import va.ActivityRepository
import w7.AccountViewModel

internal class DetailsSingletonBinding(private val fragment: PersonDetailsFragment) : (ProviderContext<Any>) -> DetailsState {
    override fun invoke(it: ProviderContext<Any>): DetailsState {
        // Read on every call rather than at construction, so the id matches the fragment's
        // arguments at that moment; a null personArgs yields a null person id.
        val personArgs: PersonArgs? = fragment.personArgs
        // Each lookup passes a generic type token and null; the results are passed by position
        // below, so their order must match the DetailsState parameters.
        val activityRepository: ActivityRepository = it.directDI.Instance(generic<ActivityRepository>(), null)
        val profileRepository: ProfileRepository = it.directDI.Instance(generic<ProfileRepository>(), null)
        val repository: PersonRepository = it.directDI.Instance(generic<PersonRepository>(), null)
        val dealRepository: DealRepository = it.directDI.Instance(generic<DealRepository>(), null)
        val preferences: PreferencesProvider = it.directDI.Instance(generic<PreferencesProvider>(), null)
        val syncManager: SyncManager = it.directDI.Instance(generic<SyncManager>(), null)
        val viewModel: AccountViewModel = it.directDI.Instance(generic<AccountViewModel>(), null)
        val labelRepository: LabelRepository = it.directDI.Instance(generic<LabelRepository>(), null)
        val connectivityChecker: ConnectivityChecker = it.directDI.Instance(generic<ConnectivityChecker>(), null)
        return DetailsState(
            personArgs?.personId,
            activityRepository,
            profileRepository,
            repository,
            dealRepository,
            preferences,
            syncManager,
            viewModel,
            labelRepository,
            connectivityChecker
        )
    }
}
