/*
 * Binds three overdue-related interfaces as singletons, each to an implementation that wraps a
 * single repository resolved from the container.
 */
package di3

import app.repository.ActivityDoneRepository
import app.repository.ActivityPagingRepository
import app.repository.ActivityDoneToggler
import app.repository.UserTeamsRepository
import com.jalvolor.domain.overdue.usecase.ActivityDoneAdapter
import com.jalvolor.domain.overdue.usecase.OverdueActivityUseCase
import com.jalvolor.domain.overdue.usecase.OverdueDealUseCase
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.DealRepository
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

val OverdueDomainModule: DI.Module = DI.Module(name = "OverdueDomainModule") {
    bind<ActivityDoneToggler>() with singleton {
        ActivityDoneAdapter(instance<ActivityDoneRepository>())
    }

    // Anything requesting UserTeamsRepository receives an OverdueDealUseCase built around the
    // DealRepository.
    bind<UserTeamsRepository>() with singleton {
        OverdueDealUseCase(instance<DealRepository>())
    }

    // Anything requesting ActivityPagingRepository receives an OverdueActivityUseCase built around
    // the ActivityRepository.
    bind<ActivityPagingRepository>() with singleton {
        OverdueActivityUseCase(instance<ActivityRepository>())
    }
}
