/*
 * Decides which screen to open right after startup. routeStartup checks conditions in a fixed
 * priority order, opens the first matching destination and returns. Each condition is wrapped in
 * lazy, so preference reads, remote-config reads and the permission check run only when their
 * branch is reached. Two branches write a preference flag before navigating so the same prompt is
 * not offered again. The private helpers each build one destination through the injected router.
 */
package startup

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import androidx.core.content.ContextCompat
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.commonfeatures.onboarding.SignUpSoftBlockerActivity
import com.jalvolor.commonfeatures.trialexpired.TrialExpiredActivity
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.ui.activities.suite.ViewerBlockerActivity
import com.jalvolor.util.DateFormatter
import remoteconfig.RemoteConfig
import dialog.content.FullDialogContent
import app.theme.Icons
import app.navigation2.ScreenNavigator
import app.resources3.ResourceIds
import app.router.screen.Screen
import app.session.SessionDependencies

object StartupPageManager {
    /**
     * This is the normal destination when no blocker or prompt applies.
     */
    private fun navigateToCompose(context: Context) {
        val args: Screen = Screen.Focus
        ComposeNavigationActivity.startWithFlags(context, args)
    }

    private fun markSessionAndRoute(
        context: Context,
        sharedSessionPrefs: FeatureFlagStore,
        router: ScreenNavigator,
    ) {
        // Set before navigating, so the notification-permission condition in routeStartup is false
        // on later launches even if the permission stays denied.
        sharedSessionPrefs.notificationPermissions = true
        router.openNotificationPermissions(context)
    }

    private fun showUnsupportedOsDialog(
        context: Context,
        router: ScreenNavigator,
        remoteConfig: RemoteConfig,
        localeHelper: DateFormatter,
    ) {
        // A null anywhere in this chain makes the comparison false, so a missing configuration
        // falls back to the light icon.
        val isDarkTheme = context.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val icon = if (isDarkTheme) Icons.osNotSupportedDark else Icons.osNotSupportedLight
        val restorePpcDateString = remoteConfig.getString("android_os_version_not_supported_date")
        // Converts the remote value from yyyy-MM-dd to d MMM yyyy. A null or empty result selects
        // the description without a date placeholder, and that result is still passed as the
        // format argument.
        val restorePpcDateFormatted = localeHelper.reformatDate(
            restorePpcDateString,
            "yyyy-MM-dd",
            "d MMM yyyy",
        )
        val contentList = if (!restorePpcDateFormatted.isNullOrEmpty()) {
            ResourceIds.osNotSupportedDescriptionWithDate
        } else {
            ResourceIds.osNotSupportedDescription
        }
        router.openActivityDetails(
            context,
            FullDialogContent(
                title = ResourceIds.osNotSupportedTitle,
                description = contentList,
                descriptionFormatArgument = restorePpcDateFormatted,
                image = icon,
            ),
        )
    }

    private fun showSignUpBlocker(context: Context, router: ScreenNavigator) {
        router.openActivityDetails(
            context,
            FullDialogContent(
                title = ResourceIds.searchFiltersTitle,
                descriptionString = context.getString(ResourceIds.searchFiltersDescription),
                image = Icons.searchFilters,
            ),
        )
    }

    fun routeStartup(
        context: Context,
        session: SessionDependencies,
        sessionPrefs: PreferencesStorage,
        sharedSessionPrefs: FeatureFlagStore,
        userSelfStorageHelper: SelfStorage,
        router: ScreenNavigator,
        remoteConfig: RemoteConfig,
        localeHelper: DateFormatter,
    ) {
        // Lazy values defer each check until its branch is reached. For example, the search-filter
        // flags are never read when the unsupported-OS dialog or a sign-up blocker is chosen
        // first.
        val hasSessionTrial = lazy {
            session.state.isTrialExpired()
        }
        val shouldShowSignUp = lazy {
            sharedSessionPrefs.showSignupSoftBlocker
        }
        // True only on API 33 and above, when POST_NOTIFICATIONS is not granted and the prompt has
        // not already been shown.
        val shouldShowNotificationPermission = lazy {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS,
                ) != PackageManager.PERMISSION_GRANTED &&
                !sharedSessionPrefs.notificationPermissions
        }
        val shouldShowMobileNotSupported = lazy {
            remoteConfig.getBoolean("android_os_version_not_supported_message")
        }
        val shouldShowSearchFiltersSignUp = lazy {
            remoteConfig.getBoolean("android_enable_search_filters") &&
                !sharedSessionPrefs.searchWhatsNew
        }

        // Highest priority: the unsupported-OS dialog is shown before any trial or permission
        // logic, whatever the session state.
        if (shouldShowMobileNotSupported.value) {
            showUnsupportedOsDialog(context, router, remoteConfig, localeHelper)
            return
        }

        if (hasSessionTrial.value) {
            // An expired trial on a session other than the active one opens nothing: the else
            // branch is skipped and the function returns without navigating.
            if (session.sessionId == sharedSessionPrefs.activeSessionId) {
                TrialExpiredActivity.start(session, "StartupPageManager")
                return
            }
        } else {
            // Applies only when the company is in trial and the stored flag asks for the blocker.
            // The flag is not cleared here.
            if (userSelfStorageHelper.isCompanyInTrial() && shouldShowSignUp.value) {
                SignUpSoftBlockerActivity.start(context)
                return
            }

            if (shouldShowNotificationPermission.value) {
                markSessionAndRoute(context, sharedSessionPrefs, router)
                return
            }

            if (shouldShowSearchFiltersSignUp.value) {
                // Marked as seen before showing, so this prompt appears at most once while the
                // preference persists.
                sharedSessionPrefs.searchWhatsNew = true
                showSignUpBlocker(context, router)
                return
            }

            // Only an explicit false matches here, so a null cached flag falls through to the
            // connectivity check. An online user whose account is restricted (no sales-app seat,
            // LoginHelper.loginByDomain) gets the viewer blocker.
            if (sessionPrefs.getCachedFlag() == false || ConnectivityChecker(context).isOffline()) {
                navigateToCompose(context)
                return
            }
            // Reached only when the cached flag is true or null and the device is online.
            ViewerBlockerActivity.restart(session)
        }
    }
}
