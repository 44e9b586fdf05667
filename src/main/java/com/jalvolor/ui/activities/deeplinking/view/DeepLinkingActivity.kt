/*
 * Routes an incoming deep-link intent to an in-app screen, the external browser or the
 * login-verification screen, and then closes itself. onCreate first subscribes to the view model's
 * LiveData events. It then sends links matching isHttpScheme straight to the browser. Otherwise it
 * branches on whether a session exists and whether the URI is an email-host link, a verification
 * link or an entity link. Email and entity links are resolved by DeepLinkingViewModel.handleUrl,
 * whose events drive the open* methods. For a deal, lead, organization, person, activity, note or
 * comment, these open the target, may open the data-gathering consent screen, then finish.
 * openBrowser briefly disables this activity's component so the URL is not handed back to the app.
 */
package com.jalvolor.ui.activities.deeplinking.view

import analytics.AnalyticsFacade
import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import router.args.ActivityDetailsArgs
import router.args.CommentsForNoteInitArgs
import router.args.DataGatheringConsentInitArgs
import router.args.ItemOpenSource
import router.args.LeadDetailsInitArgs
import router.args.MailEntityIds
import router.args.PersonDetailsArgs
import com.jalvolor.JalvolorApp
import com.jalvolor.JalvolorResourceIdsExtra
import com.jalvolor.analytics.event.LaunchStats
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.base.presentation.utils.MailLauncher
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.ui.activities.activitydetail.ActivityDetailLauncher
import com.jalvolor.ui.activities.deeplinking.viewmodel.DeepLinkingViewModel
import com.jalvolor.ui.activities.loginverification.LoginVerificationLinkActivity
import com.jalvolor.ui.activities.loginverification.LoginVerificationLinkViewModel
import com.jalvolor.ui.activities.note.NoteUpdateActivity
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.util.openUrl
import components.ErrorContentButton
import session.cookies.SessionConfig
import app.consent.ConsentPolicy
import app.di.modules.getModule as deepLinkingDependencies
import intents.isHttpScheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.navigation.AppNavigator
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.android.retainedSubDI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import app.resources3.ResourceIds
import app.navigation2.ScreenNavigator
import com.jalvolor.ui.activities.deeplinking.model.ActivityTypeEvent
import com.jalvolor.ui.activities.deeplinking.model.EmailDetails
import app.router.screen.Screen
import theme2.JalvolorTheme
import app.analytics.CommentForNoteAnalyticsArgs
import app.analytics.NoteAnalyticsArgs

/**
 * An activity to handle deep link URLs
 */

class DeepLinkingActivity : BaseActivity(), DIAware {

    /**
     * Kodein sub-scope retained across configuration changes. It adds the bindings from
     * deepLinkingDependencies plus a singleton KodeinViewModelFactory built from this activity's
     * direct DI, which the viewModel property relies on.
     */
    override val di: DI by retainedSubDI(closestDI()) {
        deepLinkingDependencies().invoke(this)
        bind<KodeinViewModelFactory> {
            singleton { KodeinViewModelFactory(this@DeepLinkingActivity.direct) }
        }
    }

    private val logTag = DeepLinkingActivity::class.simpleName

    /**
     * Builds the ComponentName of this activity inside the given package; setComponentState uses
     * it to toggle this deep-link handler on and off. A null canonical name yields an empty class
     * name.
     */
    companion object ComponentHelper {
        @JvmStatic
        fun createComponentName(packageName: String): ComponentName {
            return ComponentName(packageName, DeepLinkingActivity::class.java.canonicalName ?: "")
        }
    }

    /**
     * Lazy, so the factory is looked up in di only on first use; ViewModelProvider returns the
     * instance held in this activity's ViewModelStore when one exists.
     */
    private val viewModel: DeepLinkingViewModel by lazy {
        ViewModelProvider(
            this, di.direct.instance<KodeinViewModelFactory>()
        )[DeepLinkingViewModel::class.java]
    }

    private val router: ScreenNavigator by instance()
    private val analyticsManager: AnalyticsFacade by instance()
    private val composeNavigator: AppNavigator by instance()
    private val dataGatheringConsentUseCase: ConsentPolicy by instance()
    private val mailUtils: MailLauncher by instance()
    private val sessionPrefs: PreferencesStorage by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observers are attached before any handleUrl call below, so the view model's events
        // already have subscribers when results arrive.
        observeViewModel()

        // A missing intent or data string becomes "", which matches none of the checks below and
        // ends in the browser or entity branch.
        val uri = intent?.dataString ?: ""
        // Links matching isHttpScheme are never resolved in-app; they go to the browser, and
        // onCreate returns before the session is read.
        if (intent.isHttpScheme()) {
            Log.d(logTag, "Open in browser")
            openBrowser(uri)
            return
        }

        // also returns the non-null session, so the elvis branch runs only when getSessionState
        // returns null.
        JalvolorApp.getSessionState()?.also {
            Log.d(logTag, "Open with session")
            // With a host of, say, example.com, any URI containing email.example.com is passed to
            // the view model without showing the loading layout.
            if (uri.contains("email." + SessionConfig.host)) {
                Log.d(logTag, "Follow redirect $uri")
                viewModel.handleUrl(uri)
            } else if (LoginVerificationLinkViewModel.isVerificationLink(uri)) {
                Log.d(
                    logTag,
                    "Has verification link $uri - Finish Deeplinking"
                )
                // Verification links are handed off with an empty second argument, and this
                // activity finishes at once.
                startActivity(LoginVerificationLinkActivity.createIntent(it.context, "", uri))
                finish()
            } else {
                Log.d(logTag, "Entity deeplink $uri")
                // The loading layout stays visible until an observer navigates away or showError
                // replaces it.
                setContentView(JalvolorResourceIdsExtra.deepLinkLoadingLayout)
                viewModel.handleUrl(uri)
            }
        } ?: let {
            Log.d(logTag, "Handle URL with no session $uri")
            handleUnauthenticatedUrl(uri)
        }
    }

    /**
     * Without a session, email-host and verification links are treated as in onCreate, but every
     * other URL goes to the browser instead of being resolved in-app.
     */
    private fun handleUnauthenticatedUrl(url: String) {
        if (url.contains("email." + SessionConfig.host)) {
            viewModel.handleUrl(url)
        } else if (LoginVerificationLinkViewModel.isVerificationLink(url)) {
            startActivity(LoginVerificationLinkActivity.createIntent(this, "", url))
            finish()
        } else {
            openBrowser(url)
        }
    }

    /**
     * Each observer maps one view-model event to a navigation. For nullable events a null value
     * means the link could not be resolved, and the error screen is shown instead. Any emission
     * from loading shows the error screen, whatever its value.
     */
    private fun observeViewModel() {
        with(viewModel) {
            loading.observe(this@DeepLinkingActivity) { showError() }
            fallbackEvent.observe(this@DeepLinkingActivity) { showToastAndRedirect() }
            dealIdEvent.observe(this@DeepLinkingActivity) {
                if (it != null) {
                    openDeal(it)
                } else {
                    showError()
                }
            }
            // The pair holds the lead local id first and the active flag second; it is not
            // null-checked.
            leadEvent.observe(this@DeepLinkingActivity) { openLead(it.first, it.second) }
            organizationIdEvent.observe(this@DeepLinkingActivity) {
                if (it != null) {
                    openOrganization(it)
                } else {
                    showError()
                }
            }
            personIdEvent.observe(this@DeepLinkingActivity) {
                if (it != null) {
                    openPerson(it)
                } else {
                    showError()
                }
            }
            activityIdEvent.observe(this@DeepLinkingActivity) {
                if (it != null) {
                    openActivityDetail(it)
                } else {
                    showError()
                }
            }
            urlEvent.observe(this@DeepLinkingActivity) {
                if (it != null) {
                    openBrowser(it)
                } else {
                    showError()
                }
            }
            noteIdEvent.observe(this@DeepLinkingActivity) {
                if (it != null) {
                    openNote(it)
                } else {
                    showError()
                }
            }
            commentEvent.observe(this@DeepLinkingActivity) {
                if (it != null) {
                    openComment(it)
                } else {
                    showError()
                }
            }
            // An unknown lead falls back to the Focus screen and closes this activity.
            leadNotFoundEvent.observe(this@DeepLinkingActivity) {
                ComposeNavigationActivity.start(
                    context = this@DeepLinkingActivity,
                    screen = Screen.Focus
                )
                finish()
            }
            // A null verification URL is ignored, and the activity stays open.
            loginVerificationUrl.observe(this@DeepLinkingActivity) {
                it?.let {
                    startActivity(LoginVerificationLinkActivity.createIntent(this@DeepLinkingActivity, "", it))
                    finish()
                }
            }
            // Insights navigation does not finish this activity.
            insightsEvent.observe(this@DeepLinkingActivity) {
                composeNavigator.navigateToInsights()
            }
            emailEvent.observe(this@DeepLinkingActivity) {
                openSalesAssistantEmail(it)
                finish()
            }
            activityTypeEvent.observe(this@DeepLinkingActivity) {
                openSalesAssistantActivity(it)
                finish()
            }
        }
    }

    /**
     * The note screen gets the fixed "deep link" context rather than viewModel.source.
     */
    private fun openNote(noteSqlId: Long) {
        NoteUpdateActivity.start(
            this, noteSqlId, "deep link",
            analyticsArgs = NoteAnalyticsArgs("deep link")
        )
        // The consent check runs after the target is opened and before finish; the current
        // analytics flag is passed into the consent args. The same sequence repeats in every open*
        // method below.
        if (dataGatheringConsentUseCase.shouldAskAboutDataGatheringConsent()) {
            val isAnalyticsEnabled = sharedSessionPrefs.isAnalyticsEnabled
            router.openDataGatheringConsent(this, DataGatheringConsentInitArgs(isAnalyticsEnabled))
        }
        finish()
    }

    private fun openComment(commentArgs: Pair<CommentsForNoteInitArgs, CommentForNoteAnalyticsArgs>) {
        router.openCommentsForNote(this, commentArgs.first, commentArgs.second)
        if (dataGatheringConsentUseCase.shouldAskAboutDataGatheringConsent()) {
            val isAnalyticsEnabled = sharedSessionPrefs.isAnalyticsEnabled
            router.openDataGatheringConsent(this, DataGatheringConsentInitArgs(isAnalyticsEnabled))
        }
        finish()
    }

    /**
     * Deals use viewModel.source as the opened-from context.
     */
    private fun openDeal(dealId: Long) {
        router.openDealDetailsScreen(
            activity = this,
            dealId = dealId,
            openedFromContext = viewModel.source
        )
        if (dataGatheringConsentUseCase.shouldAskAboutDataGatheringConsent()) {
            val isAnalyticsEnabled = sharedSessionPrefs.isAnalyticsEnabled
            router.openDataGatheringConsent(this, DataGatheringConsentInitArgs(isAnalyticsEnabled))
        }
        finish()
    }

    private fun openActivityDetail(
        activityId: Long
    ) {
        ActivityDetailLauncher.openWithSource(
            activity = this,
            activityLocalId = activityId,
            openedFromContext = viewModel.source
        )
        if (dataGatheringConsentUseCase.shouldAskAboutDataGatheringConsent()) {
            val isAnalyticsEnabled = sharedSessionPrefs.isAnalyticsEnabled
            router.openDataGatheringConsent(this, DataGatheringConsentInitArgs(isAnalyticsEnabled))
        }
        finish()
    }

    /**
     * Leads use the fixed "deep link" context, like notes.
     */
    private fun openLead(leadLocalId: Long, isLeadActive: Boolean) {
        val leadSource = "deep link"
        router.openLeadDetails(
            this,
            LeadDetailsInitArgs(
                leadLocalId = leadLocalId,
                isLeadActive = isLeadActive,
                openedContext = leadSource
            )
        )
        if (dataGatheringConsentUseCase.shouldAskAboutDataGatheringConsent()) {
            val isAnalyticsEnabled = sharedSessionPrefs.isAnalyticsEnabled
            router.openDataGatheringConsent(this, DataGatheringConsentInitArgs(isAnalyticsEnabled))
        }
        finish()
    }

    private fun openOrganization(
        organizationId: Long
    ) {
        // The two trailing arguments are passed as null.
        router.startOrganizationDetail(
            this,
            organizationId,
            viewModel.source,
            null,
            null
        )
        if (dataGatheringConsentUseCase.shouldAskAboutDataGatheringConsent()) {
            val isAnalyticsEnabled = sharedSessionPrefs.isAnalyticsEnabled
            router.openDataGatheringConsent(this, DataGatheringConsentInitArgs(isAnalyticsEnabled))
        }
        finish()
    }

    private fun openPerson(
        personId: Long
    ) {
        // Person details go through composeNavigator rather than router, but the consent screen
        // still uses router.
        composeNavigator.navigateToPersonDetails(
            PersonDetailsArgs(
                personId,
                viewModel.source,
                null,
                null
            )
        )
        if (dataGatheringConsentUseCase.shouldAskAboutDataGatheringConsent()) {
            val isAnalyticsEnabled = sharedSessionPrefs.isAnalyticsEnabled
            router.openDataGatheringConsent(this, DataGatheringConsentInitArgs(isAnalyticsEnabled))
        }
        finish()
    }

    /**
     * Records a launch with the Deeplink method and a false flag before leaving the app.
     */
    private fun openBrowser(url: String) {
        analyticsManager.launchStatsEvents
            .trackLaunch(LaunchStats.LaunchMethodType.Deeplink, false, this)
        // Disable this handler so the URL is not routed back into the app, then re-enable it
        setComponentState(PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
        openUrl(url)
        // The 500 ms delay runs on IO, so the browser intent can be resolved while this handler is
        // disabled. The component is then re-enabled and the activity finished on the main thread.
        // If this coroutine never completes, the component stays disabled.
        CoroutineScope(Dispatchers.IO).launchWithDefaultHandler {
            delay(500)
            withContext(Dispatchers.Main) {
                setComponentState(PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
                finish()
            }
        }
    }

    /**
     * Fallback for links the view model cannot route: a long toast, then the Focus screen, then
     * finish.
     */
    private fun showToastAndRedirect() {
        Toast.makeText(
            this,
            ResourceIds.deepLinkFallbackMessage,
            Toast.LENGTH_LONG
        ).show()
        ComposeNavigationActivity.start(
            context = this@DeepLinkingActivity,
            screen = Screen.Focus
        )
        finish()
    }

    /**
     * Replaces the current content, including the loading layout, with a Compose error button. The
     * activity stays open until the button is pressed, which opens the Focus screen and finishes.
     */
    private fun showError() {
        setContent {
            JalvolorTheme(appTheme.composeTheme) {
                ErrorContentButton {
                    ComposeNavigationActivity.start(
                        context = this@DeepLinkingActivity,
                        screen = Screen.Focus
                    )
                    finish()
                }
            }
        }
    }

    /**
     * Builds activity-detail args from the event with the SalesAssistant trigger. Unlike the other
     * open methods, it does not finish; the emailEvent and activityTypeEvent observers call finish
     * after it.
     */
    private fun openSalesAssistantActivity(salesAssistantActivity: ActivityTypeEvent) {
        ActivityDetailLauncher.openWithArgs(
            context = this,
            args = ActivityDetailsArgs(
                subject = salesAssistantActivity.subject,
                type = salesAssistantActivity.activityType,
                dealLocalId = salesAssistantActivity.dealId,
                trigger = ItemOpenSource.SalesAssistant,
                openedFromContext = "deep link"
            )
        )
    }

    /**
     * Mail entity ids are the deal SQL id, a null second slot, the activity id and the lead SQL
     * id, in that order.
     */
    private fun openSalesAssistantEmail(salesAssistantEmail: EmailDetails) {
        val entityIds = MailEntityIds(
            salesAssistantEmail.dealSqlId,
            null,
            salesAssistantEmail.activityId,
            salesAssistantEmail.leadSqlId
        )

        // The recipient is built from the deal id and the cc address, then the mail is launched
        // through the router with the subject, or "" when it is null.
        mailUtils.buildDealMailAddress(
            dealRemoteId = salesAssistantEmail.dealSqlId,
            companyMail = salesAssistantEmail.cc,
            sessionPrefs = sessionPrefs
        ).let { to ->
            mailUtils.launchMailWithRouter(
                router,
                this,
                sessionPrefs,
                salesAssistantEmail.subject.orEmpty(),
                to,
                entityIds
            )
        }
    }

    /**
     * DONT_KILL_APP keeps the app process alive while this component is enabled or disabled.
     */
    private fun setComponentState(state: Int) {
        packageManager
            .setComponentEnabledSetting(
                createComponentName(packageName),
                state,
                PackageManager.DONT_KILL_APP
            )
    }
}
