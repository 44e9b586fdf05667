/*
 * Builds a Kodein module named ActivityList with provider bindings for the list view model, its
 * data source and its use case, so each lookup creates a new instance. The use case takes the data
 * source from the same container. That data source is an ActivityFilterStore, whose four
 * dependencies must be resolvable from the enclosing container.
 */
package app.di.modules2

import app.activity3.ActivityDataSource
import com.jalvolor.activity.api.ActivityListUseCase
import app.router.screen.Screen
import com.jalvolor.activity.business.ActivityFilterStore
import com.jalvolor.activity.presentation.list.ActivityListViewModel2
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance
import org.kodein.di.provider

fun activityListModule(args: Screen.ActivityList): DI.Module {
    return DI.Module("ActivityList") {
        configureActivityList()
    }
}

private fun DI.Builder.configureActivityList() {
    // The view model is bound under a tag equal to its simple class name, so a lookup without this
    // exact tag will not match.
    val activityListViewModelTag = ActivityListViewModel2::class.java.simpleName
    bind<ActivityListViewModel2>(tag = activityListViewModelTag) with provider {
        ActivityListViewModel2(di)
    }

    // Declared as ActivityDataSource but built as ActivityFilterStore, so anyone asking for the
    // data source gets a new filter store.
    bind<ActivityDataSource>() with provider {
        createActivityBusiness()
    }

    bind<ActivityListUseCase>() with provider { ActivityListUseCase(instance()) }
}

private fun NoArgBindingDI<*>.createActivityBusiness(): ActivityFilterStore {
    return ActivityFilterStore(
        activityRepository = instance(),
        activityGuestsRepository = instance(),
        sessionPrefs = instance(),
        analyticsManager = instance()
    )
}
