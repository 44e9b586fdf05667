/*
 * Builds Kodein DI bindings for the activity detail screen. argsModule turns one
 * ActivityDetailsArgs value into a builder block that binds those args under a tag, imports the
 * shared module once and then imports the detail module. The detail module binds the view model as
 * a provider and the guest, participant and PDF helpers as singletons, each built by a small
 * provide function that pulls its repository from the container. A separate use-case module binds
 * a DelayedPdfFileRemover and a GuestListLoader, and registerBaseModule imports it before calling
 * allModules. Repositories are resolved lazily, so a missing binding only shows up when the first
 * dependent is requested.
 */
package app.di.modules

import app.di.modules2.getSharedModule
import com.jalvolor.repositories.ActivityParticipantsRepository
import com.jalvolor.repositories.ActivityTypeRepository
import com.jalvolor.repositories.GuestRepository
import com.jalvolor.repositories.PdFileRepository
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.ui.activities.activitydetail.viewmodel.ActivityDetailViewModel
import com.jalvolor.ui.activities.activitydetail.viewmodel.ActivityDetailViewModel2
import com.jalvolor.util.guests.ActivityGuestsLoader
import com.jalvolor.util.guests.ActivityPdfFileFlowProvider
import com.jalvolor.util.guests.ActivityPdfFileLoader
import com.jalvolor.util.guests.ActivityPersonsLoader
import com.jalvolor.util.guests.DelayedPdfFileRemover
import com.jalvolor.util.guests.GuestListLoader
import com.jalvolor.util.guests.GuestListReplacer
import com.jalvolor.util.guests.GuestListSaver
import com.jalvolor.util.guests.ParticipantsSaver
import com.jalvolor.util.guests.TimedGuestUpdater
import router.args.ActivityDetailsArgs
import id.CoroutineContextProvider
import org.kodein.di.DI
import org.kodein.di.DirectDI
import org.kodein.di.bindProvider
import org.kodein.di.bindSingleton
import org.kodein.di.instance

/**
 * Returns the block instead of running it, so the caller decides which DI builder receives these
 * bindings, and each call captures its own args value.
 */
fun argsModule(args: ActivityDetailsArgs): DI.Builder.() -> Unit = { bindActivityArgs(args, this) }

private val baseModuleAction: DI.Builder.() -> Unit = { registerBaseModule(this) }

// Activity Base
private fun registerBaseModule(builder: DI.Builder) = with(builder) {
    import(activityUseCaseModule)
    allModules(builder)
}

private val activityUseCaseModule = DI.Module(
    "PdActivityUseCaseModule",
    init = { bindGuestUseCases(this) },
)

private fun bindGuestUseCases(builder: DI.Builder) = with(builder) {
    // This singleton is built on first request from the PdFileRepository in the container and is
    // reused for every later request.
    bindSingleton<DelayedPdfFileRemover> { provideCachedGuests(this) }
    bindSingleton<GuestListLoader> { provideGuestsLeads(this) }
}

// Activity Details
private fun bindActivityArgs(args: ActivityDetailsArgs, builder: DI.Builder) = with(builder) {
    // The tag is part of the binding key, so consumers must ask for ActivityDetailsArgs with this
    // exact tag string, and an untagged request does not match this binding.
    bindSingleton<ActivityDetailsArgs>(tag = "activity.details.args") { provideActivityArgs(args, this) }
    // importOnce skips the shared module if this container has already imported it, while
    // activityDetailModule below uses a plain import.
    importOnce(getSharedModule())
    import(activityDetailModule)
}

/**
 * Ignores scope and returns the captured args, so every request yields the same object that was
 * passed to argsModule.
 */
private fun provideActivityArgs(args: ActivityDetailsArgs, scope: DirectDI) = args

private val activityDetailModule = DI.Module(
    "PdActivityDetailModule",
    init = { bindActivityDetailModule(this) },
)

private fun bindActivityDetailModule(builder: DI.Builder) = with(builder) {
    // The view model provider is tagged with its class name
    val tag = ActivityDetailViewModel::class.java.simpleName
    // This is a provider, not a singleton, so each retrieval with this tag builds a new
    // ActivityDetailViewModel, unlike every other binding in this module.
    bindProvider<ActivityDetailViewModel>(tag = tag) { provideDetailState(this) }
    bindSingleton<ActivityPdfFileLoader> { providePdfFileLoader(this) }
    bindSingleton<ParticipantsSaver> { provideGuestsSync(this) }
    bindSingleton<ActivityPersonsLoader> { provideGuestsFilter(this) }
    bindSingleton<ActivityPdfFileFlowProvider> { provideGuestsCache(this) }
    bindSingleton<GuestListReplacer> { provideGuestsSelector(this) }
    bindSingleton<GuestListSaver> { provideGuestsStore(this) }
    bindSingleton<ActivityGuestsLoader> { provideGuestRepoLoader(this) }
    bindSingleton<TimedGuestUpdater> { provideGuestListener(this) }
    bindSingleton<DelayedPdfFileRemover> { provideGuestSource(this) }
    bindSingleton<ActivityDetailViewModel2> { provideDetailPresenter(this) }
}

/**
 * Hands the view model the whole container through scope.di rather than resolved dependencies, so
 * the view model looks up what it needs itself.
 */
private fun provideDetailState(scope: DirectDI) =
    ActivityDetailViewModel(scope.di)

private fun provideGuestsCache(scope: DirectDI): ActivityPdfFileFlowProvider {
    // Both this file flow provider and the loader below receive whatever PdFileRepository instance
    // the container resolves.
    val fileRepository = scope.instance<PdFileRepository>()
    return ActivityPdfFileFlowProvider(fileRepository)
}

private fun providePdfFileLoader(scope: DirectDI): ActivityPdfFileLoader {
    val fileRepository = scope.instance<PdFileRepository>()
    return ActivityPdfFileLoader(fileRepository)
}

private fun provideGuestsSync(scope: DirectDI): ParticipantsSaver {
    // ParticipantsSaver and ActivityPersonsLoader are both built on
    // ActivityParticipantsRepository.
    val participantsRepository = scope.instance<ActivityParticipantsRepository>()
    return ParticipantsSaver(participantsRepository)
}
private fun provideGuestsFilter(scope: DirectDI): ActivityPersonsLoader {
    val personRepository = scope.instance<ActivityParticipantsRepository>()
    return ActivityPersonsLoader(personRepository)
}
private fun provideGuestsSelector(scope: DirectDI): GuestListReplacer {
    // Each provide function from here through provideGuestListener wraps GuestRepository in its
    // own singleton helper.
    val guestRepository = scope.instance<GuestRepository>()
    return GuestListReplacer(guestRepository)
}

private fun provideGuestsStore(scope: DirectDI): GuestListSaver {
    val guestRepository = scope.instance<GuestRepository>()
    return GuestListSaver(guestRepository)
}

private fun provideGuestRepoLoader(scope: DirectDI): ActivityGuestsLoader {
    val guestRepository = scope.instance<GuestRepository>()
    return ActivityGuestsLoader(guestRepository)
}

private fun provideGuestListener(scope: DirectDI): TimedGuestUpdater {
    val guestRepository = scope.instance<GuestRepository>()
    return TimedGuestUpdater(guestRepository)
}

/**
 * Uses the same construction as provideCachedGuests, but this one is bound in the detail module.
 */
private fun provideGuestSource(scope: DirectDI): DelayedPdfFileRemover {
    val fileRepository = scope.instance<PdFileRepository>()
    return DelayedPdfFileRemover(fileRepository)
}

private fun provideDetailPresenter(scope: DirectDI): ActivityDetailViewModel2 {
    // The three dependencies are resolved in this order on first request, and since
    // ActivityDetailViewModel2 is bound as a singleton, all requests share that one instance.
    val connectionHelper = scope.instance<CoroutineContextProvider>()
    val typeRepository = scope.instance<ActivityTypeRepository>()
    val preferencesHelper = scope.instance<FeatureFlagStore>()
    return ActivityDetailViewModel2(connectionHelper, typeRepository, preferencesHelper)
}

/**
 * Among the shown modules, only activityUseCaseModule binds GuestListLoader through this function.
 */
private fun provideGuestsLeads(scope: DirectDI): GuestListLoader {
    val guestRepository = scope.instance<GuestRepository>()
    return GuestListLoader(guestRepository)
}

private fun provideCachedGuests(scope: DirectDI): DelayedPdfFileRemover {
    val fileRepository = scope.instance<PdFileRepository>()
    return DelayedPdfFileRemover(fileRepository)
}
