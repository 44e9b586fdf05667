/*
 * Declares one Kodein module that maps utility interfaces to concrete helpers for notes and
 * mentions, formatting, storage, web sessions and connectivity, and exposes it through an internal
 * getter. Every binding except FlagProvider is a singleton: it is built on first lookup and then
 * shared within the container. Each binding pulls its collaborators with instance() only when it
 * runs, so the order of bindings in the block does not matter. Every requested type, including
 * Context and the String tagged session_id, must still be resolvable from the container that
 * imports this module.
 */
package di2

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import remote.ListApi as ApiService
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.base.presentation.utils.MailLauncher
import com.jalvolor.base.presentation.view.note.mention.DefaultMentionStyleProvider
import com.jalvolor.base.presentation.view.note.mention.MentionElementParser
import com.jalvolor.base.presentation.view.note.mention.MentionStyleProvider
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.common.util.self.SharedPreferencesSelfStorage
import com.jalvolor.implementations.utils.ActivityTypeRepositoryWrapper
import com.jalvolor.implementations.utils.ApiListFetcher
import com.jalvolor.implementations.utils.AppStateChecker
import com.jalvolor.implementations.utils.CallPermissionChecker
import com.jalvolor.implementations.utils.DateRangeProvider
import com.jalvolor.implementations.utils.DealLimitPolicy
import com.jalvolor.implementations.utils.DealWebViewProvider
import com.jalvolor.implementations.utils.InsightsUrlProvider
import com.jalvolor.implementations.utils.OfflineDealFilter
import com.jalvolor.implementations.utils.SalesAssistantWebSession
import com.jalvolor.implementations.utils.UserSearchImpl
import com.jalvolor.products.presentation.webview.DealProductsWebViewUtil
import com.jalvolor.repositories.ActivityTypeRepository
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.ui.activities.call.CallActionHandler as CallStateHolder
import com.jalvolor.ui.activities.login.LogoutManagerImpl as LogOutHelper
import com.jalvolor.ui.note.NoteContentFormatter as NoteMentionView
import com.jalvolor.util.ContextStringProvider
import com.jalvolor.util.MentionCounter
import com.jalvolor.util.StringProvider
import com.jalvolor.util.formatter.CurrencyFormatter
import com.jalvolor.util.reminder.UIReminderActivityListener
import com.jalvolor.util.reminder.UIReminderManager
import com.jalvolor.utils.ActivityCallback
import com.jalvolor.utils.ConnectionState
import com.jalvolor.utils.DealStatusFilter
import com.jalvolor.utils.EmptyMarker
import com.jalvolor.utils.FeatureToggle
import com.jalvolor.utils.FlagProvider
import com.jalvolor.utils.LocaleManager
import com.jalvolor.utils.LogoutManager
import com.jalvolor.utils.NoteFormatter
import com.jalvolor.utils.RecentItemsProvider
import com.jalvolor.utils.TimeRangeFormatter
import com.jalvolor.utils.UserSearchSource
import remoteconfig.RemoteConfig
import app.cookies.WebCookies
import app.customfields.DefaultCustomFieldActions
import formatting.MonetaryFormatter
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import app.mail2.EmailComposer
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.registerContextTranslator
import org.kodein.di.singleton
import app.session.SessionDependencies
import webview.CardWebUtils

/**
 * Built once, when this file's top-level properties are first initialised; nothing here takes
 * effect until the module is imported into a DI container. The translator's cast throws
 * ClassCastException for any Activity that is not an AppCompatActivity.
 */
private val utilModule: DI.Module = DI.Module("UtilModule") {
    // Lets an Activity context be used where an AppCompatActivity context is expected
    registerContextTranslator { activity: Activity ->
        activity as AppCompatActivity
    }

    bind<MentionStyleProvider>() with singleton {
        DefaultMentionStyleProvider()
    }

    // A new instance on every lookup
    bind<FlagProvider>() with provider {
        CallPermissionChecker()
    }

    bind<SelfStorage>() with singleton {
        val context = instance<Context>()
        // The tag picks the String bound under session_id, so the storage is keyed by that value
        // and not by any other String binding.
        val key = instance<String>(tag = "session_id")
        SharedPreferencesSelfStorage(context, key)
    }

    bind<NoteFormatter>() with singleton {
        val styleProvider = instance<MentionStyleProvider>()
        // MentionElementParser is bound further down; this still works because the lookup happens
        // only when NoteFormatter is first requested.
        val parser = instance<MentionElementParser>()
        // NoteMentionView is the import alias for NoteContentFormatter, so the shared formatter is
        // a NoteContentFormatter.
        NoteMentionView(styleProvider, parser)
    }

    bind<LogoutManager>() with singleton {
        // LogOutHelper is the import alias for LogoutManagerImpl.
        LogOutHelper()
    }

    bind<MentionElementParser>() with singleton {
        MentionElementParser()
    }

    bind<UserSearchSource>() with singleton {
        UserSearchImpl()
    }

    bind<MailLauncher>() with singleton {
        // EmailComposer is used as a value without a constructor call, so it is a Kotlin object
        // and this binding just hands back that object.
        EmailComposer
    }

    bind<MentionCounter>() with singleton {
        MentionCounter()
    }

    bind<PhoneNumberUtil>() with singleton {
        val context = instance<Context>()
        // Each createInstance call builds a new PhoneNumberUtil, so caching it here keeps one
        // instance for the whole container.
        PhoneNumberUtil.createInstance(context)
    }

    bind<TimeRangeFormatter>() with singleton {
        DateRangeProvider()
    }

    bind<DefaultCustomFieldActions>() with singleton {
        DefaultCustomFieldActions()
    }

    bind<StringProvider>() with singleton {
        val context = instance<Context>()
        ContextStringProvider(context)
    }

    bind<CallActionsProvider>() with singleton {
        // CallStateHolder aliases CallActionHandler; it receives the DI container itself and so
        // can resolve its own dependencies later rather than at construction.
        CallStateHolder(di)
    }

    bind<MonetaryFormatter>() with singleton {
        // All three collaborators are resolved together, the first time a MonetaryFormatter is
        // requested.
        val preferencesStorage = instance<PreferencesStorage>()
        val localeManager = instance<LocaleManager>()
        val currencyRepository = instance<CurrencyRepository>()
        CurrencyFormatter(preferencesStorage, localeManager, currencyRepository)
    }

    bind<EmptyMarker>() with singleton {
        val repository = instance<ActivityTypeRepository>()
        ActivityTypeRepositoryWrapper(repository)
    }

    bind<ActivityCallback>() with singleton {
        val manager = instance<UIReminderManager>()
        UIReminderActivityListener(manager)
    }

    bind<ConnectionState>() with singleton {
        // This reuses the SelfStorage singleton bound above, so this policy and every other
        // SelfStorage consumer share one storage object.
        val selfStorage = instance<SelfStorage>()
        val remoteConfig = instance<RemoteConfig>()
        DealLimitPolicy(selfStorage, remoteConfig)
    }

    bind<WebCookies>() with singleton {
        // SessionDependencies is also requested by the DealProductsWebViewUtil and CardWebUtils
        // bindings below.
        val sessionDependencies = instance<SessionDependencies>()
        InsightsUrlProvider(sessionDependencies)
    }

    bind<DealStatusFilter>() with singleton {
        val connectivityChecker = instance<ConnectivityChecker>()
        // The filter depends on ConnectivityChecker, so that type must be bound in the same
        // container before a DealStatusFilter is requested.
        OfflineDealFilter(connectivityChecker)
    }

    bind<FeatureToggle>() with singleton {
        AppStateChecker()
    }

    bind<DealProductsWebViewUtil>() with singleton {
        val sessionDependencies = instance<SessionDependencies>()
        val remoteConfig = instance<RemoteConfig>()
        DealWebViewProvider(sessionDependencies, remoteConfig)
    }

    bind<CardWebUtils>() with singleton {
        val sessionDependencies = instance<SessionDependencies>()
        SalesAssistantWebSession(sessionDependencies)
    }

    bind<RecentItemsProvider>() with singleton {
        // ApiService is the import alias for remote.ListApi, so this resolves the ListApi binding.
        val apiService = instance<ApiService>()
        ApiListFetcher(apiService)
    }

    // the activity types' icons (the Room activity source, search, the activity type repository) and
    // the repositories' instrumented-test check; no module of the first commit binds them
    bind<com.jalvolor.common.util.IconResolver>() with singleton { com.jalvolor.base.presentation.utils.IconMapper }
    // Like the other singletons, this is constructed on first lookup; fully qualified names stand
    // in for imports here.
    bind<com.jalvolor.utils.TestUtils>() with singleton { com.jalvolor.utils.TestUtils() }
}

/**
 * Returns the one module object held in utilModule rather than building a new module on each call.
 */
internal fun getUtilModule(): DI.Module = utilModule
