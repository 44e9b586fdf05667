/*
 * Hosts the shared behaviour of signed-in screens. It builds an activity-scoped Kodein DI graph,
 * applies the stored locale and theme before the activity is created, and leaves or redirects when
 * no session exists. The lifecycle callbacks work as pairs: onStart registers with EventBus and
 * collects connection state to animate the online/offline indicators, and onStop undoes that;
 * onResume starts polling, replays a delayed snackbar and installs a Compose error snackbar, and
 * onPause reverses the visibility and polling. setContentView wraps subclass content in a base
 * layout, and the indicator and snackbar views are looked up by id and skipped when absent.
 * Subclasses customise it through open hooks such as configureDi, getDiModule, screenType,
 * shouldSkipSnackbar and getMarginBottom.
 */
package com.jalvolor.base.presentation.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.analytics.FirebaseAnalyticsUtil
import com.jalvolor.base.business.data.session.SessionTools
import com.jalvolor.base.business.offline.ConnectionManager
import com.jalvolor.base.business.offline.OfflineState
import com.jalvolor.base.business.offline.OnlineState
import com.jalvolor.base.presentation.customsnackbar.SnackbarPosition
import com.jalvolor.base.presentation.customsnackbar.permissionerror.NetworkErrorViewModel
import com.jalvolor.base.presentation.customsnackbar.permissionerror.PermissionErrorSnackbar
import com.jalvolor.base.presentation.feature_capping.FeatureCappingOfflineDialog
import com.jalvolor.base.presentation.utils.StatusBarStyler
import app.relativedate.DateFormatter
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import remoteconfig.RemoteConfig
import com.jalvolor.repositories.workers.SyncScheduler
import app.navigation2.ScreenNavigator
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import app.navigation.AppNavigator
import com.jalvolor.uikit.util.setVisibleOrGone
import com.jalvolor.utils.CappingFeatureFlags
import com.jalvolor.utils.LocaleManager
import com.jalvolor.utils.LogoutManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import analytics3.CrashReporter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.android.retainedSubDI
import org.kodein.di.binding
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import app.theme.AppTheme
import theme.R
import app.theme.toAppTheme
import snackbar.SnackBarEvent
import snackbar.SnackBarManager
import theme.CuiTheme
import theme2.JalvolorTheme
import java.util.Date
import java.util.Locale
import kotlin.math.max

/**
 * Implements FragmentReplacer through replaceFragment and DIAware through the retained di
 * property, so every delegated `by instance()` field below resolves from this activity's graph.
 */
abstract class BaseAuthedActivity : AppCompatActivity(), FragmentReplacer, DIAware {

    companion object {
        /**
         * Drives snackbar placement in updateSnackbarVisibility. LEAD_LIST picks a margin by
         * permission, SEARCH and LEAD_EDIT hide the snackbar, and NONE falls through to
         * getMarginBottom.
         */
        enum class ScreenType {
            NONE, SEARCH, LEAD_LIST, LEAD_EDIT
        }
    }

    // Activity-scoped DI that survives configuration changes; copies the session flag binding from the parent
    override val di: DI by retainedSubDI(closestDI(), copy = Copy { copy the binding<Boolean>() with tag("session_exist") }) {
        import(DI.Module(name = "ActivityModule", init = configureDi()))
        // The screen's own module under the name most activities override (getDiModule).
        getDiModule()(this)
        (applicationContext as? DiBindingProvider)?.let {
            import(it.getDiBinding(), allowOverride = true)
        }
        // Bound as a singleton inside the retained sub-DI, so one instance is shared across
        // configuration changes of this activity; the tag is the class's simple name.
        bind<NotificationSettingsViewModel>(tag = NotificationSettingsViewModel::class.java.simpleName) with singleton { NotificationSettingsViewModel(di) }
        // Both ViewModelProvider lookups use this factory, so their view models get dependencies
        // from this activity's graph rather than the application's.
        bind { singleton { KodeinViewModelFactory(this@BaseAuthedActivity.direct) } }
    }

    /**
     * Created on first access, which is setupErrorSnackbar during onResume; ViewModelProvider
     * returns the same instance after recreation.
     */
    private val permissionErrorViewModel: NetworkErrorViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<KodeinViewModelFactory>()).get(NetworkErrorViewModel::class.java)
    }

    protected val connectionManager: ConnectionManager by instance()
    protected val dateFormatUtils: DateFormatter by instance()
    /**
     * Reads the Boolean copied from the parent DI under "session_exist". onCreate and onResume
     * both check it to leave signed-out users.
     */
    private val isAuthedSession: Boolean by instance(tag = "session_exist")

    private val cappingFeatureFlags: CappingFeatureFlags by instance()

    /**
     * Touched in onCreate only when capping is enabled, but onResume always calls
     * updatePushSettings, so it is created by the first resume at the latest.
     */
    private val mainViewModel: NotificationSettingsViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<KodeinViewModelFactory>()).get(NotificationSettingsViewModel::class.java)
    }

    val session: SessionTools by instance()
    val sessionPrefs: SessionPrefs by instance()
    val sharedSessionPrefs: SharedSessionPrefs by instance()
    val userSelfStorageHelper: UserSelfStorageHelper by instance()
    val logOutUtils: LogoutManager by instance()
    val analyticsManager: AnalyticsManager by instance()
    /**
     * Assigned in onCreate before super.onCreate. setupErrorSnackbar reads it, so reading it
     * before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var appTheme: AppTheme
    val router: ScreenNavigator by instance()
    val composeNavigator: AppNavigator by instance()
    val remoteConfig: RemoteConfig by instance()
    val languageUtils: LocaleManager by instance()

    val firebaseAnalyticsUtil: FirebaseAnalyticsUtil by instance()
    val workScheduler: SyncScheduler by instance()

    /**
     * Holds the locale that attachBaseContext applied. onResume compares it with LocaleManager to
     * notice a language change made while this activity was in the background.
     */
    private val currentLocale: Locale
        get() = resources.configuration.locales[0]

    protected open val screenType: ScreenType get() = defaultScreenType

    /**
     * Compose state handed to PermissionErrorSnackbar. It is true between onResume and onPause;
     * outside code can read it but only this class can replace it.
     */
    var snackbarVisible = mutableStateOf(true)
        private set

    private var skipSnackbar = false
    private var connectionStateJob: Job? = null
    /**
     * When true, the connection collector ignores every state and setupErrorSnackbar installs
     * nothing. The default returns the private flag, which is never set to true here.
     */
    protected open fun shouldSkipSnackbar(): Boolean = skipSnackbar

    private var containerEnabled = true
    private var insetsEnabled = true
    /**
     * A dp value that becomes the snackbar's bottom margin through getMarginBottom when screenType
     * matches no special case.
     */
    protected open val defaultFabMode: Float = SnackbarPosition.BOTTOM_BAR_AND_FAB.value
    private val defaultScreenType = ScreenType.NONE

    /**
     * Consulted by setContentView(View); returning false puts the subclass view in directly,
     * without the base layout, indicators or insets handling.
     */
    protected open fun isContainerEnabled(): Boolean = containerEnabled

    protected open fun isInsetsEnabled(): Boolean = insetsEnabled

    /**
     * Imported as "ActivityModule" inside di before getDiModule and any application-supplied
     * binding are applied.
     */
    protected open fun configureDi(): DI.Builder.() -> Unit = {}

    /**
     * The per-screen DI hook most of the program's activities override; applied in [di] after
     * [configureDi]. An override may return a `DI.Builder.() -> Unit`.
     */
    open fun getDiModule(): DI.MainBuilder.() -> Unit = {}

    /**
     * The back-press callback registered in onCreate calls this, so overriding it changes what the
     * back button does.
     */
    open fun finishActivity() {
        finish()
    }

    /**
     * Uses the fragment's simple class name both as its tag and as the back-stack entry name. The
     * returned commit id is negative when the transaction is not added to the back stack.
     */
    override fun replaceFragment(container: Int, fragment: Fragment, addToBackStack: Boolean): Int {
        val simpleName = fragment.javaClass.simpleName
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(container, fragment, simpleName)
        if (addToBackStack) {
            transaction.addToBackStack(simpleName)
        }
        return transaction.commit()
    }

    /**
     * Runs before onCreate and before the activity DI exists. It sets the saved locale on the
     * incoming configuration and attaches a context built from it, so every resource this activity
     * loads uses that language.
     */
    override fun attachBaseContext(context: Context) {
        val configuration = context.resources.configuration
        // The activity DI is not available yet, so the application DI provides the language
        val applicationDirectDi = (context.applicationContext as DIAware).di.direct
        configuration.setLocale(applicationDirectDi.instance<LocaleManager>().getCurrentLocale())
        val baseContext = context.createConfigurationContext(context.resources.configuration)
        super.attachBaseContext(ContextWrapper(baseContext))
    }

    // Preferences are always read from the application context
    override fun getSharedPreferences(name: String, mode: Int): SharedPreferences {
        return applicationContext.getSharedPreferences(name, mode)
    }

    /**
     * The order matters: setTheme must run before super.onCreate so inflated views pick up the
     * theme, and checkForcedUpdate can redirect before any subclass setup runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        onBackPressedDispatcher.addCallback(this) {
            finishActivity()
        }

        // When following the system theme, the stored theme is rewritten from the current night
        // mode on each creation; a dark system setting stores CuiTheme.DARK.
        if (sharedSessionPrefs.usesSystemTheme) {
            sharedSessionPrefs.cuiTheme =
                if (StatusBarStyler.isDarkMode(resources.configuration)) CuiTheme.DARK else CuiTheme.LIGHT
        }

        appTheme = sharedSessionPrefs.cuiTheme.toAppTheme()
        setTheme(appTheme.androidTheme)
        checkForcedUpdate()
        super.onCreate(savedInstanceState)

        if (!isAuthedSession) {
            CrashReporter.logError(Throwable("No active session found, finishing " + this::class.java.simpleName))
            finish()
        }

        // Each emission from either LiveData runs its dialog check. Both checks share one
        // timestamp, so a dialog shown by either one starts the one-day wait for both.
        if (cappingFeatureFlags.isEnabled()) {
            mainViewModel.getPipelinesEvents().observe(this) { _ -> showOfflineCappingDialogIfDue() }
            mainViewModel.getDealsEvents().observe(this) { _ -> showDealsOfflineCappingDialogIfDue() }
        }
    }

    open fun onMenuCreated(menu: Menu) {}

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        onMenuCreated(menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * EventBus delivers on the main thread only between the register call in onStart and the
     * unregister call in onStop. A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(snackBarData: SnackBarEvent?) {
        snackBarData?.let { showSnackBar(it) }
    }

    open fun onMenuItemSelected(item: MenuItem) {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onMenuItemSelected(item)
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        snackbarVisible.value = false
        connectionManager.stopPolling()
    }

    override fun onResume() {
        super.onResume()
        snackbarVisible.value = true
        if (!isAuthedSession) {
            router.openStartScreen(this, true)
            finish()
        }

        // A locale mismatch schedules recreate and returns, so the polling, snackbar and sync
        // steps below run in the recreated activity's onResume instead.
        if (languageUtils.getCurrentLocale() != currentLocale) {
            postRecreate()
            return
        }

        // The delayed snackbar is held by SnackBarManager so the next activity to resume can show
        // it. Clearing it after showing means it appears only once.
        SnackBarManager.delayedSnackBar?.let {
            showSnackBar(it)
            SnackBarManager.clearDelayedSnackBar()
        }

        connectionManager.startPolling()

        if (cappingFeatureFlags.isEnabled()) {
            mainViewModel.refreshCappedDeals()
        }
        // The flag is a one-shot: it is reset before scheduling, so one set flag leads to one
        // user-self sync for the current session id.
        if (sharedSessionPrefs.sessionFlag) {
            sharedSessionPrefs.sessionFlag = false
            workScheduler.scheduleUserSelfSync(session.id)
        }
        // Runs on every resume and replaces the ComposeView content each time, because setContent
        // overwrites the previous composition.
        setupErrorSnackbar(snackbarVisible)

        mainViewModel.updatePushSettings(this@BaseAuthedActivity)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)

        // collectLatest drops the handling of an older state when a newer one arrives. The job is
        // kept so onStop can cancel collection while the activity is not visible.
        connectionStateJob = lifecycleScope.launchWithHandler {
            connectionManager.connectionState.collectLatest { state ->
                if (shouldSkipSnackbar()) {
                    return@collectLatest
                }
                when (state) {
                    is OnlineState -> hideOfflineIndicator()
                    is OfflineState -> showOfflineIndicator(state.lastConnectionTime)
                }
            }
        }
    }

    /**
     * Reads three remote flags. Hard update opens the dashboard and finishes this activity. A soft
     * update not yet marked shown opens the home screen but leaves this activity alive. Turning
     * the soft flag off clears softUpdateShown, so a later soft rollout is shown again; this
     * method never sets the flag to true.
     */
    private fun checkForcedUpdate() {
        if (remoteConfig.getBoolean("android_forced_update_hard")) {
            router.openDashboard(this)
            finish()
            return
        }
        if (!sharedSessionPrefs.softUpdateShown && remoteConfig.getBoolean("android_forced_update_soft")) {
            router.openHomeScreen(this)
            return
        }
        if (!remoteConfig.getBoolean("android_forced_update_soft")) {
            sharedSessionPrefs.softUpdateShown = false
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        connectionStateJob?.cancel()
        connectionStateJob = null
    }

    /**
     * The subclass view goes into R.id.container of the inflated base layout, which also holds the
     * indicator and snackbar views looked up elsewhere.
     */
    override fun setContentView(view: View?) {
        if (isContainerEnabled()) {
            val baseLayout = LayoutInflater.from(this)
                .inflate(R.layout.activity_base, null)
            val container = baseLayout.findViewById<FrameLayout>(R.id.container)
            container.addView(view)
            super.setContentView(baseLayout)

            if (isInsetsEnabled()) {
                // Window insets are turned into margins on R.id.root, so the content stays clear
                // of the system bars and keyboard.
                findViewById<View>(R.id.root)?.let {
                    ViewCompat.setOnApplyWindowInsetsListener(it) { v, insets ->
                        applyWindowInsets(v, insets)
                    }
                }
            }
        } else {
            super.setContentView(view)
        }
    }

    /**
     * recreate is posted to the main looper with a 10 ms delay rather than being called directly
     * from inside onResume.
     */
    private fun postRecreate() {
        Handler(Looper.getMainLooper()).postDelayed(
            { recreate() },
            10
        )
    }

    /**
     * Slides the outgoing indicator up by its own height while fading it out; when that ends, the
     * incoming one starts at minus its height with alpha 0 and animates to 0 and 1. With a 48 px
     * view, the outgoing one ends at translationY -48.
     */
    private fun animateIndicatorSwap(
        indicatorToShow: View,
        indicatorToHide: View,
        shouldHideAfterAnimationFinish: Boolean
    ) {
        indicatorToHide.animate()
            .translationY(-indicatorToHide.height.toFloat())
            .alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    indicatorToHide.visibility = View.GONE
                    indicatorToShow.visibility = View.VISIBLE
                    indicatorToShow.alpha = 0f
                    indicatorToShow.translationY = -indicatorToShow.height.toFloat()
                    // The listener is set to null because a ViewPropertyAnimator keeps its
                    // listener across animations on the same view; otherwise an older end callback
                    // could fire again.
                    indicatorToShow.animate()
                        .translationY(0f)
                        .alpha(1f)
                        .setListener(
                            null
                        )

                    // Used by the offline-to-online swap: the online indicator is shown briefly
                    // and then gone after 2000 ms.
                    if (shouldHideAfterAnimationFinish) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            indicatorToShow.setVisibleOrGone(false)
                        }, 2000L)
                    }
                }
            })
    }

    /**
     * On API levels above 33 it registers fixed open and close animations with
     * overrideActivityTransition, and the flag is not used; older levels pick the animation pair
     * from the flag through overridePendingTransition.
     */
    @SuppressLint("InlinedApi")
    fun overrideTransition(enterTransition: Boolean) {
        if (Build.VERSION.SDK_INT > 33) {
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN,
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE,
                R.anim.slide_out_left,
                R.anim.slide_out_right
            )
        } else {
            overridePendingTransition(
                if (enterTransition) R.anim.slide_in_right else R.anim.slide_out_left,
                if (enterTransition) R.anim.slide_out_left else R.anim.slide_out_right
            )
        }
    }

    /**
     * The bottom margin is the larger of the bars-plus-keyboard inset and the navigation bar
     * inset; with the keyboard at 800 px and the navigation bar at 48 px it is 800. Returning
     * CONSUMED stops child views from receiving these insets, and the cast assumes the root has
     * MarginLayoutParams.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

        val bottomInset = max(systemBars.bottom, navigationBars.bottom)

        v.layoutParams = (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = systemBars.top
            bottomMargin = bottomInset
            marginEnd = systemBars.right
            marginStart = systemBars.left
        }
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Converts dp to px with the display density, so 56 dp at density 2.0 gives 112 px. It also
     * sets the other three margins to 0, and leaves views whose params are not MarginLayoutParams
     * untouched.
     */
    private fun applyBottomMargin(view: View, bottomDp: Float) {
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            bottomDp,
            resources.displayMetrics
        ).toInt()
        val params = view.layoutParams

        if (params is ViewGroup.MarginLayoutParams) {
            params.setMargins(0, 0, 0, px)
            view.requestLayout()
        }
    }

    private fun setupErrorSnackbar(snackbarVisible: MutableState<Boolean>) {
        if (!shouldSkipSnackbar()) {
            val composeView = findViewById<ComposeView>(R.id.snackbar_compose)
            composeView?.let {
                updateSnackbarVisibility(it)
                it.setContent {
                    JalvolorTheme(appTheme.composeTheme) {
                        // collectAsState recomposes the snackbar whenever uiState changes. Both
                        // callbacks ignore their Long argument and pass the current error id,
                        // which may be null.
                        val uiState by permissionErrorViewModel.uiState.collectAsState()
                        PermissionErrorSnackbar(
                            snackbarVisible,
                            uiState,
                            { _: Long -> permissionErrorViewModel.dismissError(uiState.uiModel?.errorId) },
                            { _: Long -> permissionErrorViewModel.deleteError(uiState.uiModel?.errorId) }
                        )
                    }
                }
            }
        }
    }

    /**
     * Branch order matters: a LEAD_LIST screen with the CAN_ADD_LEADS permission leaves room for
     * the FAB, and only without the permission does it reach the NO_FAB case.
     */
    private fun updateSnackbarVisibility(customSnackbarView: ComposeView) {
        when {
            screenType == ScreenType.LEAD_LIST && userSelfStorageHelper.hasPermission(Permission.CAN_ADD_LEADS) -> {
                applyBottomMargin(customSnackbarView, SnackbarPosition.WITH_FAB.value)
            }

            screenType == ScreenType.LEAD_LIST -> {
                applyBottomMargin(customSnackbarView, SnackbarPosition.NO_FAB.value)
            }

            screenType == ScreenType.SEARCH || screenType == ScreenType.LEAD_EDIT -> {
                customSnackbarView.visibility = View.GONE
            }

            else -> {
                applyBottomMargin(customSnackbarView, getMarginBottom())
            }
        }
    }

    /**
     * By default this returns defaultFabMode; screens of type NONE can override it to move the
     * snackbar.
     */
    protected open fun getMarginBottom(): Float = defaultFabMode

    // Shown at most once per day (86 400 000 ms)
    private fun showOfflineCappingDialogIfDue() {
        // Example: if the last dialog was at t, an emission at t plus 23 hours does nothing, while
        // one at t plus 25 hours shows the dialog and stores the new time.
        if (System.currentTimeMillis() - sessionPrefs.lastCappingDialogShownForChangeTime > 86_400_000L) {
            sessionPrefs.lastCappingDialogShownForChangeTime = System.currentTimeMillis()
            FeatureCappingOfflineDialog().show(
                supportFragmentManager,
                "feature_cap_offline"
            )
        }
    }

    // Shown at most once per day (86 400 000 ms)
    private fun showDealsOfflineCappingDialogIfDue() {
        if (System.currentTimeMillis() - sessionPrefs.lastCappingDialogShownForChangeTime > 86_400_000L) {
            sessionPrefs.lastCappingDialogShownForChangeTime = System.currentTimeMillis()
            FeatureCappingOfflineDialog().show(
                supportFragmentManager,
                "feature_cap_offline"
            )
        }
    }

    /**
     * Only acts while the offline indicator is visible; it swaps to the online indicator, which
     * then hides itself after two seconds.
     */
    private fun hideOfflineIndicator() {
        val indicatorOnline: View? = findViewById(R.id.online_indicator)
        val indicatorOffline: View? = findViewById(R.id.offline_indicator)

        if (indicatorOnline != null && indicatorOffline != null) {
            if (indicatorOffline.visibility == View.VISIBLE) {
                animateIndicatorSwap(indicatorOnline, indicatorOffline, true)
            }
        }
    }

    /**
     * The swap animation runs only when going from hidden to visible, but the relative "last
     * connected" text is refreshed on every offline emission, measured from lastTime to now.
     */
    private fun showOfflineIndicator(lastTime: Long) {
        val indicatorOnline: View? = findViewById(R.id.online_indicator)
        val indicatorOffline: View? = findViewById(R.id.offline_indicator)
        val offlineText: TextView? = findViewById(R.id.offline_text)

        if (indicatorOffline != null && indicatorOnline != null) {
            if (indicatorOffline.visibility != View.VISIBLE) {
                animateIndicatorSwap(indicatorOffline, indicatorOnline, false)
            }
        }

        offlineText?.text =
            dateFormatUtils.formatRelativeTime(this, 0, Date(lastTime), System.currentTimeMillis())
    }

    /**
     * Anchored to rootView, which subclasses may override. An action button is added only when
     * both the button text and the click handler are present.
     */
    private fun showSnackBar(snackBarData: SnackBarEvent) {
        val snackbar = Snackbar.make(rootView, snackBarData.message, snackBarData.duration)
        SnackBarManager.setDesign(snackbar, this, snackBarData.marginBottomDp)
        if (snackBarData.buttonClick != null && snackBarData.buttonText != null) {
            snackbar.setAction(snackBarData.buttonText!!, snackBarData.buttonClick)
        }
        snackbar.show()
    }

    /**
     * Defaults to the window's content frame; override to anchor snackbars to a different view.
     */
    open val rootView: View
        get() = findViewById(android.R.id.content)
}
