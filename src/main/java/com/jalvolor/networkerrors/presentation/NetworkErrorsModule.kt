/*
 * Wires NetworkErrorsViewModel into Kodein for the network errors screen. moduleInitializer
 * imports a named module whose single binding builds the view model from eight dependencies
 * resolved out of the surrounding container, so that container must already bind each repository,
 * the date formatter, analytics and the coroutine context provider.
 */
package com.jalvolor.networkerrors.presentation

import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.NetworkErrorRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.util.DateFormatter
import id.CoroutineContextProvider
import analytics.AnalyticsFacade
import org.kodein.di.DI
import org.kodein.di.DirectDI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

object NetworkErrorsModule {
    val moduleInitializer: DI.Builder.() -> Unit = {
        registerModule(this)
    }

    private val networkErrorsModule = DI.Module(
        name = "NetworkErrorsModule",
        allowSilentOverride = false
    ) {
        bindViewModel(this)
    }

    private fun registerModule(builder: DI.Builder) {
        // Overrides are off both here and on the module, so an existing NetworkErrorsViewModel
        // binding with the same tag makes Kodein fail instead of replacing it.
        builder.import(networkErrorsModule, allowOverride = false)
    }

    private fun bindViewModel(builder: DI.Builder) {
        builder.apply {
            // Tagged with the class's simple name and scoped as a singleton, so the container
            // builds one instance on first retrieval and reuses it.
            bind<NetworkErrorsViewModel>(NetworkErrorsViewModel::class.java.simpleName) with singleton {
                provideViewModel(directDI)
            }
        }
    }

    private fun provideViewModel(directDI: DirectDI): NetworkErrorsViewModel {
        val networkErrorRepository: NetworkErrorRepository = directDI.instance()
        val dealRepository: DealRepository = directDI.instance()
        val leadRepository: LeadRepository = directDI.instance()
        val personRepository: PersonRepository = directDI.instance()
        val organizationRepository: OrganizationRepository = directDI.instance()
        val dateFormatter: DateFormatter = directDI.instance()
        val analyticsManager: AnalyticsFacade = directDI.instance()
        val coroutineDispatcherProvider: CoroutineContextProvider = directDI.instance()

        return NetworkErrorsViewModel(
            networkErrorRepository,
            dealRepository,
            leadRepository,
            personRepository,
            organizationRepository,
            dateFormatter,
            analyticsManager,
            coroutineDispatcherProvider
        )
    }
}
