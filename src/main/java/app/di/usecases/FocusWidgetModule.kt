/*
 * Registers the focus and home-widget dependencies in a Kodein container, tied together by the
 * exported focusWidgetModule. Four types are bound as singletons, and WidgetFlowFactory is bound
 * as a multiton keyed by HomeSectionType. Each instance is built lazily, the first time it is
 * requested, by a helper that resolves its own dependencies from the same container.
 */
package app.di.usecases

import app.activity3.ActivityDataSource
import analytics.AnalyticsFacade
import com.jalvolor.activity.business.ActivityFilterStore
import com.jalvolor.focus.business.usecase.ActivityDataWidgetProvider
import com.jalvolor.focus.business.usecase.ActivityListWidgetProvider
import com.jalvolor.focus.business.usecase.DealFocusWidgetProvider
import com.jalvolor.focus.business.usecase.FocusCardsUseCase
import com.jalvolor.focus.business.usecase.FocusTracker
import com.jalvolor.focus.business.usecase.FocusWidgetRepository
import com.jalvolor.focus.business.usecase.FocusWidgetUseCase
import com.jalvolor.models.HomeSectionType
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.GuestRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import focus.FocusCardSource
import focus.FocusRepository
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindings.BindingDI
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance
import org.kodein.di.multiton
import org.kodein.di.singleton
import app.session.SessionDependencies
import widgets.WidgetFlowFactory
import widgets.WidgetMetadataStore

val focusWidgetModule = DI.Module(
    name = "FocusWidgetModule",
    init = {
        declareBindings()
    }
)

/**
 * Declaration order does not matter here: a singleton's factory runs only on its first retrieval,
 * and only then looks up its dependencies.
 */
private fun DI.Builder.declareBindings() {
    bind<WidgetMetadataStore>() with singleton { FocusWidgetRepository(di) }

    bind<ActivityDataSource>() with singleton { provideActivityUseCase() }
    bind<FocusRepository>() with singleton { provideFocusListUseCase() }
    bind<FocusCardSource>() with singleton { provideFocusSyncUseCase() }

    // One widget provider instance per home section type
    bind<WidgetFlowFactory>() with multiton { type: HomeSectionType ->
        createFocusUseCaseForType(type)
    }
}

/**
 * Resolves its four dependencies when the singleton is first created; a missing binding for any of
 * them makes that first retrieval fail.
 */
private fun NoArgBindingDI<Any>.provideActivityUseCase(): ActivityFilterStore {
    val repository = instance<ActivityRepository>()
    val contactsRepo = instance<GuestRepository>()
    val preferences = instance<PreferencesStorage>()
    val anal = instance<AnalyticsFacade>()
    return ActivityFilterStore(repository, contactsRepo, preferences, anal)
}

private fun NoArgBindingDI<Any>.provideFocusListUseCase(): FocusTracker {
    val session = instance<SessionDependencies>()
    val preferences = instance<PreferencesStorage>()
    val repoActivity = instance<ActivityRepository>()
    return FocusTracker(session, preferences, repoActivity)
}

/**
 * Gets the whole container rather than specific instances, so FocusCardsUseCase looks up its own
 * dependencies.
 */
private fun NoArgBindingDI<Any>.provideFocusSyncUseCase(): FocusCardsUseCase =
    FocusCardsUseCase(di)

private fun BindingDI<Any>.createFocusUseCaseForType(type: HomeSectionType): WidgetFlowFactory =
    when (type) {
        HomeSectionType.AGENDA -> ActivityListWidgetProvider(di)
        HomeSectionType.EXPECTED_DEALS -> DealFocusWidgetProvider(di)
        HomeSectionType.ATTENTION_NEEDED -> ActivityDataWidgetProvider(di)
        HomeSectionType.QUICK_ACTION -> FocusWidgetUseCase(di)
    }
