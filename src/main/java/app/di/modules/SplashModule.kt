/*
 * Registers the splash screen's view model with Kodein under a tag equal to its simple class name,
 * built anew on each request. Its seven constructor arguments, six repositories and a
 * TransactionRunner, are all resolved from the container, so each needs its own binding before the
 * first request.
 */
package app.di.modules

import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.NoteRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.ui.activities.splash.SplashViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider

// Imports the splash screen bindings into the builder it is applied to.
val splashModule: DI.Builder.() -> Unit = {
    import(splashDiModule)
}

private val splashDiModule = DI.Module(name = "SplashActivityModule") {
    // A lookup without this exact tag string will not find the binding.
    bind<SplashViewModel>(tag = SplashViewModel::class.java.simpleName) with provider {
        val repository: ActivityRepository = instance()
        val splashRepository: PersonRepository = instance()
        val databaseInteractor: TransactionRunner = instance()
        val dataRepository: NoteRepository = instance()
        val userRepository: DealRepository = instance()
        val sessionRepository: LeadRepository = instance()
        val featureRepository: OrganizationRepository = instance()
        // Arguments go by position, so this order must match SplashViewModel's constructor; the
        // local names don't describe the types they hold.
        SplashViewModel(
            repository,
            splashRepository,
            databaseInteractor,
            dataRepository,
            userRepository,
            sessionRepository,
            featureRepository
        )
    }
}
