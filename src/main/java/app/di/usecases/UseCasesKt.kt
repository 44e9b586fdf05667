/*
 * Registers in a Kodein DI module named UseCases which concrete class answers each use-case,
 * repository, adapter and proxy type the app asks for. Every binding is a singleton: its lambda
 * runs on the first retrieval of that type, and the object is reused for later requests on the
 * same container. Constructor arguments come from instance(), whose type is inferred from the
 * parameter, so each dependency must be bound in some module of the same container. Many keys are
 * imported under aliases, so the name after bind is the alias while the registered key is the
 * imported type.
 */
package app.di.usecases

import app.company.CompanySwitcher as CompanySwitching

import app.currency.DealRepository as DealPersonsSource
import app.currency.FeatureRepository as FeatureCappingUseCase
import app.currency.OrganizationRepository as OrganizationPersonLookup
import app.currency.IdLookupRepository as OrganizationUseCase
import app.currency.PersonRepository as PersonLookup
import app.currency.LinkedItemRepository as LinkedFollowersUseCase
import app.currency.RecordSyncRepository
import app.currency.UserRepository

import app.calls.sync.CallRepositoryAdapter
import app.calls.sync.CallTracker as CallSource

import com.jalvolor.base.business.domain.usecase.FeatureCappingUseCaseImpl
import com.jalvolor.base.business.domain.usecase.GetDealPersonsUseCase
import com.jalvolor.base.business.domain.usecase.LinkedFollowersUseCaseImpl
import com.jalvolor.base.business.domain.usecase.OrganizationUseCaseImpl
import com.jalvolor.base.business.domain.usecase.NordeFenService
import com.jalvolor.base.business.domain.usecase.PersonLookupService
import com.jalvolor.base.business.domain.usecase.UserUseCaseImpl

import com.jalvolor.commonfeatures.linkingview.LinkingDataSource
import com.jalvolor.commonfeatures.linkingview.LinkingDataSourceImpl

import com.jalvolor.deal.presentation.detail.DealSynchronizer

import com.jalvolor.domain.emailreader.MailThreadSyncer

import com.jalvolor.implementations.utils.IntercomManager
import com.jalvolor.implementations.utils.OrganizationPersonResolver

import com.jalvolor.ui.activities.dealparticipants.DealParticipantsUseCase

import com.jalvolor.util.guests.PdfFileByLocalIdLoader
import com.jalvolor.util.guests.PdfFilePreparer
import com.jalvolor.util.guests.PdfFileRemover

import com.jalvolor.util.tasks.authorization.CompanySwitcher

import com.jalvolor.utils.PollingController

import app.consent.ConsentPolicy
import app.consent.SharedPrefsConsentPolicy

import app.peltelor.NoteCommentDeleter as CommentDeleter
import app.peltelor.NoteCommentUpdater as CommentUpdater
import app.peltelor.NoteCommentLoader as NoteFetcher
import app.peltelor.NoteCommentSaver as NoteSaver
import app.peltelor.NoteCommentCreator as NoteTextSource
import app.peltelor.NoteCommentPager as PagedCommentsSource

import app.notes.adapter.CommentDeleteAdapter
import app.notes.adapter.CommentUpdateAdapter
import app.notes.adapter.NoteFetchAdapter
import app.notes.adapter.NoteSaveAdapter
import app.notes.adapter.NoteTextRepositoryAdapter
import app.notes.adapter.PagedCommentsAdapter

import app.data.facade.CategoryCountProxy
import app.data.facade.NotificationStatusProxy
import app.data.facade.PagedItemsProxy

import notifications.NotificationsCountProvider as CategoryCountSource
import notifications.NotificationMarker as NotificationStatusSource
import notifications.UserPagesProvider as PagedItemsSource

import session.Session

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * Nothing is built when the module is imported. A missing binding for any instance() argument only
 * shows up when the type that needs it is first retrieved.
 */
val useCasesModule = DI.Module(name = "UseCases") {
    bind<DealParticipantsUseCase>() with singleton {
        DealParticipantsUseCase(
            instance(),
            instance(),
        )
    }

    bind<CallSource>() with singleton {
        CallRepositoryAdapter(
            instance(),
        )
    }

    bind<PdfFilePreparer>() with singleton {
        PdfFilePreparer(
            instance(),
        )
    }

    // All five arguments are resolved by type at first retrieval, so each of their types needs its
    // own binding in the container.
    bind<DealSynchronizer>() with singleton {
        DealSynchronizer(
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
        )
    }

    // Only RecordSyncRepository resolves to NordeFenService; the concrete type is not bound
    // here.
    bind<RecordSyncRepository>() with singleton {
        NordeFenService(
            instance(),
        )
    }

    // The six note and comment bindings each build an adapter from one resolved dependency and
    // register it under an aliased app.peltelor type; here the key is NoteCommentPager.
    bind<PagedCommentsSource>() with singleton {
        PagedCommentsAdapter(
            instance(),
        )
    }

    bind<NoteFetcher>() with singleton {
        NoteFetchAdapter(
            instance(),
        )
    }

    bind<NoteTextSource>() with singleton {
        NoteTextRepositoryAdapter(
            instance(),
        )
    }

    bind<CommentUpdater>() with singleton {
        CommentUpdateAdapter(
            instance(),
        )
    }

    bind<CommentDeleter>() with singleton {
        CommentDeleteAdapter(
            instance(),
        )
    }

    bind<NoteSaver>() with singleton {
        NoteSaveAdapter(
            instance(),
        )
    }

    // The three notification keys are aliased imports from the notifications package, and each is
    // answered by an app.data.facade proxy built from one resolved dependency.
    bind<CategoryCountSource>() with singleton {
        CategoryCountProxy(
            instance(),
        )
    }

    bind<PagedItemsSource>() with singleton {
        PagedItemsProxy(
            instance(),
        )
    }

    bind<NotificationStatusSource>() with singleton {
        NotificationStatusProxy(
            instance(),
        )
    }

    // The key is app.company.CompanySwitcher and the value is a different class with the same
    // simple name, hence the alias. Session is looked up when this singleton is first built, and
    // only its context property is passed on.
    bind<CompanySwitching>() with singleton {
        CompanySwitcher(
            instance<Session>().context,
            instance(),
        )
    }

    bind<MailThreadSyncer>() with singleton {
        MailThreadSyncer(
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
        )
    }

    // The key here is UserRepository itself; the app.currency keys that follow are aliased, so the
    // registered types are FeatureRepository, IdLookupRepository and so on.
    bind<UserRepository>() with singleton {
        UserUseCaseImpl(
            instance(),
        )
    }

    bind<OrganizationUseCase>() with singleton {
        OrganizationUseCaseImpl(
            instance(),
        )
    }

    bind<PersonLookup>() with singleton {
        PersonLookupService(
            instance(),
        )
    }

    bind<LinkedFollowersUseCase>() with singleton {
        LinkedFollowersUseCaseImpl(
            instance(),
            instance(),
        )
    }

    bind<DealPersonsSource>() with singleton {
        GetDealPersonsUseCase(
            instance(),
            instance(),
        )
    }

    bind<FeatureCappingUseCase>() with singleton {
        FeatureCappingUseCaseImpl(
            instance(),
        )
    }

    bind<LinkingDataSource>() with singleton {
        LinkingDataSourceImpl(
            instance(),
            instance(),
        )
    }

    // OrganizationPersonResolver is built by two separate singleton bindings, this one and the one
    // under OrganizationRepository below. Each binding runs its own lambda, so the two keys yield
    // two distinct objects, and state held in one is not visible through the other.
    bind<OrganizationPersonResolver>() with singleton {
        OrganizationPersonResolver(
            instance(),
            instance(),
        )
    }

    bind<OrganizationPersonLookup>() with singleton {
        OrganizationPersonResolver(
            instance(),
            instance(),
        )
    }

    bind<PdfFileRemover>() with singleton {
        PdfFileRemover(
            instance(),
        )
    }

    bind<PdfFileByLocalIdLoader>() with singleton {
        PdfFileByLocalIdLoader(
            instance(),
        )
    }

    // The container itself, not resolved arguments, is passed, so the object bound for
    // PollingController can fetch its dependencies from it after construction.
    bind<PollingController>() with singleton {
        IntercomManager(
            di,
        )
    }

    // Both arguments are resolved by type when the policy is first requested.
    bind<ConsentPolicy>() with singleton {
        SharedPrefsConsentPolicy(
            instance(),
            instance(),
        )
    }
}
