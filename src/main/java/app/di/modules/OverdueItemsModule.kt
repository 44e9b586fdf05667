/*
 * Registers the overdue screen's dependencies with Kodein through a named module that binds a view
 * model and a deal mapper. getOverdueItemsModule hands out a builder function that imports that
 * module. The view model resolves the mapper and its other collaborators from the container.
 */
package app.di.modules

import android.content.Context
import com.jalvolor.presentation.overdue.OverdueViewModel
import com.jalvolor.presentation.overdue.mapper.OverdueDealMapper
import com.jalvolor.repositories.RecentsRepositoryImpl
import id.CoroutineContextProvider
import formatting.MonetaryFormatter
import app.navigation2.ScreenNavigator
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton
import app.repository.ActivityDoneToggler
import app.repository.ActivityPagingRepository
import app.repository.UserTeamsRepository

/**
 * Held in one value, so every call of getOverdueItemsModule returns the same function.
 */
private val importOverdueItemsModule: (DI.Builder) -> Unit = { builder -> builder.installModule() }

fun getOverdueItemsModule(): (DI.Builder) -> Unit = importOverdueItemsModule

private val overdueItemsModule =
    DI.Module("OverdueItemsModule") {
        bindOverdueDependencies()
    }

/**
 * Registration order does not matter, because the provider and singleton bodies only run when
 * something is looked up.
 */
private fun DI.Builder.bindOverdueDependencies() {
    overduePresenter()
    overdueMapper()
}

private fun DI.Builder.overduePresenter() {
    // A new view model per lookup, tagged with its simple class name.
    bind<OverdueViewModel>(tag = OverdueViewModel::class.java.simpleName) with provider {
        OverdueViewModel(
            authenticatedUserID = instance<Long>(tag = "authenticated_user_id"),
            useCaseGetOverdueActivities = instance<ActivityPagingRepository>(),
            useCaseGetOverdueDeals = instance<UserTeamsRepository>(),
            updateActivityStatusUseCase = instance<ActivityDoneToggler>(),
            dealDisplayableItemMapper = instance<OverdueDealMapper>(),
            recentsRepository = instance<RecentsRepositoryImpl>(),
            coroutineContextProvider = instance<CoroutineContextProvider>(),
            router = instance<ScreenNavigator>()
        )
    }
}

private fun DI.Builder.overdueMapper() {
    // The mapper is built on first lookup and then shared by every view model created afterward.
    bind<OverdueDealMapper>() with singleton {
        OverdueDealMapper(
            context = instance(),
            monetaryFormatter = instance()
        )
    }
}

private fun DI.Builder.installModule() {
    import(overdueItemsModule)
}
