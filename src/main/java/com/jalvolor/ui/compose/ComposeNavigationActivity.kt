/*
 * Hosts the Compose navigation graph inside a single authenticated activity and surrounds it with
 * an offline banner, a bottom tab bar and a permission-error snackbar. The companion helpers put
 * the start screen into the intent as JSON plus its class simple name, and onCreate decodes it
 * before composing. Each composition reads the current back stack entry to decide three things:
 * whether navigation-bar padding applies, whether the tab bar shows, and where the snackbar sits.
 * Two lazily built view models supply the window theme and the snackbar state and margin. Tab
 * presses and route changes both write that margin through updateSnackbarForScreen and
 * updateSnackbarForRoute.
 */
package com.jalvolor.ui.compose

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.theme.toAppTheme
import com.google.firebase.analytics.FirebaseAnalytics
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.analytics.event.unsorted.TabBarChanged
import com.jalvolor.base.business.offline.OfflineState
import com.jalvolor.base.business.offline.OnlineState
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.base.presentation.customsnackbar.SnackbarPosition as PermissionErrorSnackbarPosition
import com.jalvolor.base.presentation.customsnackbar.permissionerror.NetworkErrorViewModel
import com.jalvolor.base.presentation.customsnackbar.permissionerror.PermissionErrorSnackbar
import com.jalvolor.base.presentation.utils.StatusBarStyler
import com.jalvolor.common.util.self.Permission
import com.jalvolor.navigation.compose.NavigationGraph
import com.jalvolor.uikit.compose.components.JalvolorBottomNavigationBar
import com.jalvolor.uikit.compose.components.tabLabel
import theme2.JalvolorTheme
import featureusage.FeatureUsagePreferences
import app.ui.toolbar.ConnectionState
import app.ui.toolbar.OfflineIndicator
import kotlinx.coroutines.delay
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.di.modules2.themePickerModule
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import app.router.screen.Screen
import bottomtab.BottomTab
import bottomtab.BottomTabState
import theme.CuiTheme
import theme3.ThemeViewModel

/**
 * Single activity for Compose-based navigation using Navigation 2.
 */
class ComposeNavigationActivity : BaseAuthedActivity() {

    /**
     * Injected through Kodein and used only to track tab bar changes in renderBottomNavigation.
     */
    val analytics: AnalyticsManager by instance()

    private var firebaseAnalytics: FirebaseAnalytics? = null

    companion object {

        /**
         * Builds the same intent as the start helpers without launching it, so the caller chooses
         * how to start it; resolveEntryScreen reads back both extras.
         */
        fun createIntent(context: Context, screen: Screen): Intent {
            return Intent(context, ComposeNavigationActivity::class.java).apply {
                // Serialize the typed Screen via its @Serializable graph and persist
                // the polymorphic class name for decode/restore scenarios.
                putExtra("entry_screen", Json.encodeToString(screen))
                putExtra("entry_screen_name", screen.javaClass.simpleName)
            }
        }
        /**
         * Helper method to start the activity with a specific screen and optional request code.
         * Screen is encoded as JSON in the intent extras.
         */
        fun startWithRequestCode(
            context: Activity,
            screen: Screen,
            requestCode: Int? = null
        ) {
            val intent = Intent(context, ComposeNavigationActivity::class.java).apply {
                // Serialize the typed Screen via its @Serializable graph and persist
                // the polymorphic class name for decode/restore scenarios.
                putExtra("entry_screen", Json.encodeToString(screen))
                putExtra("entry_screen_name", screen.javaClass.simpleName)
            }

            // With a request code the result comes back to the calling activity's
            // onActivityResult; with null it is a plain start and no result is delivered.
            if (requestCode != null) {
                ActivityCompat.startActivityForResult(context, intent, requestCode, null)
            } else {
                context.startActivity(intent)
            }
        }

        /**
         * Helper method to start the activity with a specific screen.
         * Screen is encoded as JSON in the intent extras.
         */
        fun start(
            context: Context,
            screen: Screen
        ) {
            val intent = Intent(context, ComposeNavigationActivity::class.java).apply {
                // Serialize the typed Screen via its @Serializable graph and persist
                // the polymorphic class name for decode/restore scenarios.
                putExtra("entry_screen", Json.encodeToString(screen))
                putExtra("entry_screen_name", screen.javaClass.simpleName)
            }

            context.startActivity(intent)
        }

        /**
         * Helper method to start the activity with a specific screen through an optional launcher.
         * Screen is encoded as JSON in the intent extras.
         */
        fun startForResult(
            context: Context,
            screen: Screen,
            launcher: ActivityResultLauncher<Intent>?
        ) {
            val intent = Intent(context, ComposeNavigationActivity::class.java).apply {
                // Serialize the typed Screen via its @Serializable graph and persist
                // the polymorphic class name for decode/restore scenarios.
                putExtra("entry_screen", Json.encodeToString(screen))
                putExtra("entry_screen_name", screen.javaClass.simpleName)
            }

            // A null launcher falls back to a plain startActivity, so no result reaches the caller
            // in that case.
            if (launcher != null) {
                launcher.launch(intent)
            } else {
                context.startActivity(intent)
            }
        }

        /**
         * Helper method to start the activity with a specific screen and intent flags.
         * Screen is encoded as JSON in the intent extras.
         */
        fun startWithFlags(context: Context, screen: Screen, flags: Int = Intent.FLAG_ACTIVITY_NO_ANIMATION) {
            val intent = Intent(context, ComposeNavigationActivity::class.java).apply {
                // Serialize the typed Screen via its @Serializable graph and persist
                // the polymorphic class name for decode/restore scenarios.
                putExtra("entry_screen", Json.encodeToString(screen))
                putExtra("entry_screen_name", screen.javaClass.simpleName)
            }
            // Assignment replaces every flag on the intent instead of adding to them; with the
            // default only FLAG_ACTIVITY_NO_ANIMATION is set.
            intent.flags = flags

            context.startActivity(intent)
        }
    }

    val edgeToEdgeEnabled: Boolean = true
    /**
     * The ViewModel is scoped to this activity and built by the injected KodeinViewModelFactory. The cast
     * throws if that instance is not a ViewModelProvider.Factory.
     */
    private val navViewModel by lazy {
        val coreViewModel = di.direct.instance<KodeinViewModelFactory>()
        ViewModelProvider(this, coreViewModel as ViewModelProvider.Factory)[ThemeViewModel::class.java]
    }

    /**
     * Built like navViewModel and scoped to this activity. It is first touched in onCreate after
     * super.onCreate, through updateSnackbarForScreen, and it holds the snackbar's bottom margin
     * and ui state that the composition collects.
     */
    private val permissionErrorViewModel by lazy {
        val coreViewModel = di.direct.instance<KodeinViewModelFactory>()
        ViewModelProvider(this, coreViewModel as ViewModelProvider.Factory)[NetworkErrorViewModel::class.java]
    }

    /**
     * Declaration order matters: renderBottomNavigation picks the first matching tab, and
     * BottomTabState receives the tabs in this order.
     */
    private val tabEntries = BottomTab.entries

    /**
     * The returned builder block adds themePickerModule to the bindings this activity resolves its
     * injections from.
     */
    override fun configureDi(): DI.Builder.() -> Unit = {
        import(themePickerModule)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Assigned here and not read again in this class.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Determine entry screen from intent extras
        val entryScreen = resolveEntryScreen()
        // Sets the snackbar margin from the entry screen before any content composes, so the first
        // frame already has the right offset; later changes come from tab presses and routes.
        updateSnackbarForScreen(entryScreen)

        // With the activity as lifecycle owner, every emitted theme restyles the status bar; the
        // Compose theme is read separately from getThemeState in renderNavigationScreen.
        navViewModel.getThemeEvents().observe(this) { pdTheme ->
            applyThemeToWindow(pdTheme)
        }

        setContent {
            renderNavigationScreen(entryScreen)
        }
    }

    private fun resolveEntryScreen(): Screen {
        return if (intent.hasExtra("entry_screen")) {
            // A missing extra becomes an empty string, so decodeScreen always receives two
            // non-null strings.
            val serializedData: String = intent.getStringExtra("entry_screen").orEmpty()
            val serializedName: String = intent.getStringExtra("entry_screen_name").orEmpty()
            Screen.decodeScreen(serializedName, serializedData)
        } else {
            // Without the entry extra the activity opens on Screen.Focus.
            Screen.Focus
        }
    }

    /**
     * Both route and screen are reduced to a simple name. For example, route
     * "app.router.screen.Screen.Pipeline/{id}" is cut to "app.router.screen.Screen.Pipeline" and
     * then to "Pipeline", which must equal screen.toString(). A null route never matches. A route
     * with no "/" or "." keeps its whole text.
     */
    private fun routeMatchesScreen(route: String?, screen: Any): Boolean {
        // Compare last segment of class name to avoid polymorphic path shape mismatches.
        return route?.substringBefore("/")?.substringAfterLast(".") == screen.toString()
    }

    /**
     * Same reduction as routeMatchesScreen, but compared with a literal name such as "LeadList",
     * for destinations that have no Screen value at hand here.
     */
    private fun routeMatchesName(route: String?, screen: String): Boolean {
        // Compare last segment of class name to avoid polymorphic path shape mismatches.
        return route?.substringBefore("/")?.substringAfterLast(".") == screen
    }

    private fun applyThemeToWindow(pdTheme: CuiTheme) {
        StatusBarStyler.applyStatusBarTheme(window, pdTheme)
    }


    @Composable
    private fun renderNavigationScreen(entryScreen: Screen) {
        val MyAppTheme = navViewModel.getThemeState().value
        val appTheme = MyAppTheme.toAppTheme()
        JalvolorTheme(
            theme = appTheme.composeTheme
        ) {
            val navController = rememberNavController()

            // Sync Nav2 destination -> Router state
            val listener = remember(this) {
                // Each destination change is mapped back to a router route; when routeFor returns
                // null the router is left unchanged.
                NavController.OnDestinationChangedListener { _, destination, _ ->
                    router.routeFor(destination.route)?.let { router.navigateTo(it, true) }
                }
            }
            // The listener is registered while this effect is in composition and removed on
            // dispose, or when navController or listener changes, so a stale controller never
            // keeps calling the router.
            DisposableEffect(navController, listener) {
                navController.addOnDestinationChangedListener(listener)
                onDispose { navController.removeOnDestinationChangedListener(listener) }
            }

            val navBackStackEntry by navController.currentBackStackEntryAsState()
            val currentDestination = navBackStackEntry?.destination
            // True for any tab destination or for FocusConfig and LeadList. For example, route
            // "...Screen.LeadList" reduces to "LeadList", so the outer Box gets no
            // navigationBarsPadding.
            val shouldSkipInsets =
                tabEntries.any { routeMatchesScreen(currentDestination?.route, it.screen) } ||
                    listOf("FocusConfig", "LeadList").any { routeMatchesName(currentDestination?.route, it) }

            // Navigation bar padding only for destinations that are neither tabs nor the listed routes
            Box(
                modifier = if (!shouldSkipInsets) Modifier.navigationBarsPadding() else Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top
                    ) {
                        // Starts true, so the inner Box consumes status-bar insets until
                        // renderOfflineBanner first reports whether the banner is showing.
                        val hasPaddingForOfflineBanner = remember { mutableStateOf(true) }

                        // Composed above the graph in the Column, so a visible banner pushes the
                        // graph down and also writes the flag read just below.
                        renderOfflineBanner(hasPaddingForOfflineBanner)

                        // Always render NavigationGraph with proper padding
                        Box(
                            modifier = if (hasPaddingForOfflineBanner.value) {
                                Modifier
                                    .weight(1f)
                                    .consumeWindowInsets(WindowInsets.statusBars)
                            } else {
                                // weight(1f) gives the graph all the Column height left after the
                                // banner and the bottom bar.
                                Modifier.weight(1f)
                            }
                        ) {
                            NavigationGraph(
                                navController = navController,
                                screen = entryScreen,
                                di = di
                            )
                        }

                        // Render bottom navigation below NavigationGraph
                        val route = navBackStackEntry?.destination?.route
                        // Nothing below the graph composes until the back stack has a destination.
                        // On every recomposition with one, the snackbar margin is recomputed from
                        // the route. Only tab routes get the bottom bar.
                        currentDestination?.let {
                            updateSnackbarForRoute(route)

                            // Render bottom navigation for tab screens
                            if (tabEntries.any { routeMatchesScreen(currentDestination.route, it.screen) }) {
                                renderBottomNavigation(navController = navController)
                            }
                        }
                    }

                // Render snackbar at the bottom of the outer Box (last in stacking order)
                val snackbarMargin by permissionErrorViewModel.margin.collectAsState()
                // The padding follows the margin the view model holds, so the snackbar sits above
                // the bottom bar and any FAB.
                Box(modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = snackbarMargin.dp)) {
                    val uiState by permissionErrorViewModel.uiState.collectAsState()
                    // When the snackbar finishes, the current error is dismissed; a tap deletes it
                    // instead. Both pass the errorId of the uiState captured in this composition,
                    // which may be null.
                    PermissionErrorSnackbar(
                        isInForeground = snackbarVisible,
                        uiState = uiState,
                        onSnackbarEnd = { _ ->
                            permissionErrorViewModel.dismissError(uiState.uiModel?.errorId)
                        },
                        onSnackbarTap = { _ ->
                            permissionErrorViewModel.deleteError(uiState.uiModel?.errorId)
                        }
                    )
                }
            }
        }
    }

    @Composable
    private fun renderOfflineBanner(hasPaddingForOfflineBanner: MutableState<Boolean>) {
        val state by connectionManager.connectionState.collectAsState()
        // Keyed on the connection state, so every new state starts with the window marked as not
        // expired.
        val onlineWindowExpired = remember(state) { mutableStateOf(false) }
        // The effect restarts on each state change. While online it waits out what is left of the
        // 3 s window, then flips the flag to force a recomposition that hides the banner.
        LaunchedEffect(state) {
            if (state is OnlineState) {
                // Example: a connection made 1,200 ms ago gives a delay of 1,800 ms. One made 5 s
                // ago gives a negative value, clamped to 0, so the flag flips at once.
                delay(maxOf(0L, 3_000 - (System.currentTimeMillis() - state.lastConnectionTime)))
                onlineWindowExpired.value = true
            }
        }

        // Show the banner while offline and for 3 seconds after coming back online
        val shouldRender = when (state) {
            is OnlineState -> {
                // Both checks are needed. The time check hides the banner at once when the
                // connection is already older than 3 s; the flag hides it later, because nothing
                // else recomposes when the time passes.
                val timeSinceOnline = System.currentTimeMillis() - state.lastConnectionTime
                !onlineWindowExpired.value && timeSinceOnline < 3_000
            }
            is OfflineState -> true
        }

        // Written only on a change, so the Column's inset handling follows the banner's
        // visibility.
        if (hasPaddingForOfflineBanner.value != shouldRender) {
            hasPaddingForOfflineBanner.value = shouldRender
        }

        if (shouldRender) {
            // The indicator pads itself below the status bar; this is the padding the graph's Box
            // consumes.
            renderOfflineIndicator(
                Modifier.windowInsetsPadding(WindowInsets.statusBars)
            )
        }
    }

    @Composable
    private fun renderOfflineIndicator(modifier: Modifier = Modifier) {
        // Collects the connection state on its own, so the indicator's label and timestamp follow
        // the latest state even though the caller already checked visibility.
        val state by connectionManager.connectionState.collectAsState()

        when (state) {
            is OnlineState -> OfflineIndicator(ConnectionState.ONLINE, state.lastConnectionTime, dateFormatUtils, modifier)
            is OfflineState -> OfflineIndicator(ConnectionState.OFFLINE, state.lastConnectionTime, dateFormatUtils, modifier)
        }
    }

    /**
     * Renders the bottom navigation bar with the tab of the current destination selected.
     */
    @Composable
    fun renderBottomNavigation(navController: NavController) {
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        val currentDestination = navBackStackEntry?.destination
        // Checks the destination and each of its parent graphs, so a screen nested in a tab's
        // graph still selects that tab. If nothing matches, currentTab is null and no tab is
        // selected.
        val currentTab = tabEntries.firstOrNull { tab ->
            currentDestination?.hierarchy?.any { routeMatchesScreen(it.route, tab.screen) } == true
        }

        // Rebuilt on each recomposition from the current back stack entry, so the selected tab
        // follows navigation done outside the bar.
        val tabState = BottomTabState(currentTab, tabEntries)

        // On each tab press the snackbar margin is updated and the analytics event is sent before
        // navigation. The event's old label is empty when no tab was selected.
        JalvolorBottomNavigationBar(
            bottomTabState = tabState,
            onTabChange = { tab: BottomTab ->
                updateSnackbarForScreen(tab.screen)

                analytics.tabBarEvents.trackTabBarEvent(
                    TabBarChanged(
                        oldValueInt = currentTab?.screen?.let { tabLabel(it) }.orEmpty(),
                        newValueInt = tabLabel(tab.screen)
                    )
                )

                when (tab.screen) {
                    // Focus navigates even when it is already the current destination, and records
                    // no feature usage.
                    Screen.Focus -> {
                        tab.screen.navigate(navController)
                    }
                    Screen.ActivityList -> {
                        // The other tabs do nothing when they are already the current destination,
                        // so repeat presses neither navigate again nor record feature usage.
                        if (!routeMatchesScreen(navController.currentDestination?.route, tab.screen)) {
                            tab.screen.navigate(navController)
                            FeatureUsagePreferences.recordFeatureUsage(
                                context = this@ComposeNavigationActivity,
                                feature = FeatureUsagePreferences.Feature.ACTIVITIES_NAVIGATION_BUTTON
                            )
                        }
                    }
                    Screen.ContactsList -> {
                        if (!routeMatchesScreen(navController.currentDestination?.route, tab.screen)) {
                            tab.screen.navigate(navController)
                            FeatureUsagePreferences.recordFeatureUsage(
                                context = this@ComposeNavigationActivity,
                                feature = FeatureUsagePreferences.Feature.CONTACTS_NAVIGATION_BUTTON
                            )
                        }
                    }
                    Screen.Pipeline -> {
                        if (!routeMatchesScreen(navController.currentDestination?.route, tab.screen)) {
                            tab.screen.navigate(navController)
                            FeatureUsagePreferences.recordFeatureUsage(
                                context = this@ComposeNavigationActivity,
                                feature = FeatureUsagePreferences.Feature.PIPELINE_NAVIGATION_BUTTON
                            )
                        }
                    }
                    Screen.MoreScreen -> {
                        if (!routeMatchesScreen(navController.currentDestination?.route, tab.screen)) {
                            tab.screen.navigate(navController)
                            FeatureUsagePreferences.recordFeatureUsage(
                                context = this@ComposeNavigationActivity,
                                feature = FeatureUsagePreferences.Feature.MORE_NAVIGATION_BUTTON
                            )
                        }
                    }
                }
            }
        )
    }

    /**
     * Example: Pipeline without CAN_ADD_DEALS falls through to BOTTOM_BAR_NO_FAB, and so does
     * ContactsList without CAN_ADD_PEOPLE. ActivityList and Focus get BOTTOM_BAR_AND_FAB whatever
     * the permissions. Any other screen, including a non-tab entry screen, gets BOTTOM_BAR_NO_FAB.
     */
    private fun updateSnackbarForScreen(screen: Any) {
        val canAddDeals = userSelfStorageHelper.hasPermission(Permission.CAN_ADD_DEALS)
        val canAddPeople = userSelfStorageHelper.hasPermission(Permission.CAN_ADD_PEOPLE)
        val margin = when {
            canAddDeals && screen == Screen.Pipeline -> PermissionErrorSnackbarPosition.BOTTOM_BAR_AND_FAB.value
            canAddPeople && screen == Screen.ContactsList -> PermissionErrorSnackbarPosition.BOTTOM_BAR_AND_FAB.value
            screen == Screen.ActivityList -> PermissionErrorSnackbarPosition.BOTTOM_BAR_AND_FAB.value
            screen == Screen.Focus -> PermissionErrorSnackbarPosition.BOTTOM_BAR_AND_FAB.value
            else -> PermissionErrorSnackbarPosition.BOTTOM_BAR_NO_FAB.value
        }
        permissionErrorViewModel.setMargin(margin)
    }

    /**
     * Matches on the reduced route name, except "Preferences", which matches anywhere in the full
     * route. Any other route returns early and keeps the current margin. Focus and ActivityList
     * routes never change it here, and neither does Pipeline without CAN_ADD_DEALS, so those keep
     * the margin set in onCreate or on the last tab press.
     */
    private fun updateSnackbarForRoute(route: String?) {
        val canAddDeals = userSelfStorageHelper.hasPermission(Permission.CAN_ADD_DEALS)
        val canAddPeople = userSelfStorageHelper.hasPermission(Permission.CAN_ADD_PEOPLE)
        val margin = when {
            canAddDeals && routeMatchesName(route, "Pipeline") -> PermissionErrorSnackbarPosition.BOTTOM_BAR_AND_FAB.value
            canAddPeople && routeMatchesName(route, "ContactsList") -> PermissionErrorSnackbarPosition.BOTTOM_BAR_AND_FAB.value
            routeMatchesName(route, "DealDetails") -> PermissionErrorSnackbarPosition.BOTTOM_BAR_NO_FAB.value
            route?.contains("Preferences") == true -> PermissionErrorSnackbarPosition.NO_FAB.value
            else -> return
        }
        permissionErrorViewModel.setMargin(margin)
    }

}
