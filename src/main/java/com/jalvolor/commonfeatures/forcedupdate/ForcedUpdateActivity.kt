/*
 * Shows a full-screen notice that blocks the app until the user updates, and leaves it once the
 * remote hard-update flag is off. While resumed, the activity is registered as a remote config
 * listener, and both config callbacks run the same flag check, which opens onboarding and
 * finishes. onCreate logs a "seen" analytics event and sets the Compose content. The single button
 * logs a "tapped" event and opens the leads screen through the router. The icon and text sit side
 * by side in landscape and stacked in portrait.
 */
package com.jalvolor.commonfeatures.forcedupdate

import analytics.AnalyticsFacade
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.toAppTheme
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.uikit.compose.components.JalvolorButton
import di.DiLazyFactory
import app.navigation2.ScreenNavigator
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import remoteconfig.RemoteConfig
import app.resources3.ResourceIds
import theme2.ComposeTheme
import theme2.JalvolorTheme

internal class ForcedUpdateActivity :
        BaseActivity(false),
        DIAware,
        RemoteConfig.Listener {

    /**
     * The container is built lazily for this activity, and the two `instance()` fields below
     * resolve from it only on first access.
     */
    override val di: DI by DiLazyFactory.forContext(this)

    private val analyticsManager: AnalyticsFacade by instance()
    private val router: ScreenNavigator by instance()

    // Leaves this screen once the hard update flag is no longer enabled.
    private fun checkHardUpdateFlag() {
        if (!remoteConfig.isEnabled("android_forced_update_hard")) {
            router.openOnboarding(this@ForcedUpdateActivity)
            // Finishing after navigating removes the notice from the back stack, so Back cannot
            // return to it.
            finish()
        }
    }

    /**
     * A config change and a fresh fetch are handled the same way, since either one may flip the
     * flag.
     */
    override fun onConfigChanged() {
        checkHardUpdateFlag()
    }

    override fun onConfigFetched() {
        checkHardUpdateFlag()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is logged once per onCreate, so a recreation such as rotation logs it again.
        analyticsManager.feedbackEvents.trackForcedUpdateHardSeen()

        setContent {
            // The Compose theme is derived from the session's stored theme through `toAppTheme`.
            JalvolorTheme(sharedSessionPrefs.cuiTheme.toAppTheme().composeTheme) {
                ForceUpdateNotice()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Pairing register here with unregister in onPause means flag callbacks arrive only while
        // this screen is in the foreground.
        remoteConfig.register(this)
    }

    override fun onPause() {
        remoteConfig.unregister(this)
        super.onPause()
    }

    private fun launchRouterScreen() = router.openLeadsScreen(this)

    @Composable
    private fun ForceUpdateNotice() {
        val scrollState = rememberScrollState()
        // The fixed 16dp padding is applied first and the system bar insets are added inside it,
        // so content clears the status and navigation bars.
        Column(
                modifier = Modifier
                    .background(ComposeTheme.colors.background)
                    .fillMaxSize()
                    .padding(16.dp)
                    .padding(WindowInsets.systemBars.asPaddingValues())
            ) {
                val configuration = LocalConfiguration.current
                // `weight(1f)` gives this scrollable area all the height left over by the button,
                // which keeps the button pinned to the bottom while long text scrolls.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(scrollState)
                        .padding(vertical = 40.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // In portrait the gap from icon to title is 48dp: the 24dp spacer here plus
                    // the 24dp spacer at the top of `UpdateTextView`.
                    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Row(Modifier.fillMaxHeight()) {
                            Spacer(Modifier.width(40.dp))

                            UpdateIconView()

                            Spacer(Modifier.width(40.dp))

                            UpdateTextView()
                        }
                    } else {
                        UpdateIconView()

                        Spacer(modifier = Modifier.height(24.dp))

                        UpdateTextView()
                    }
                }

                ButtonsView()
            }
    }

    @Composable
    private fun ButtonsView() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
        ) {
            // The button logs the tap before navigating and does not finish this activity, so the
            // notice stays underneath the leads screen.
            JalvolorButton(
                ResourceIds.forcedUpdateButton,
                onClick = {
                    analyticsManager.feedbackEvents.trackForcedUpdateHardTapped()

                    launchRouterScreen()
                },
                modifier = Modifier
                    .height(48.dp)
                    .fillMaxWidth()
            )
        }
    }

    @Composable
    private fun UpdateIconView() {
        // A null content description marks the icon as decorative for accessibility, and
        // `Color.Unspecified` keeps the drawable's own colors instead of tinting it.
        Icon(
            painter = painterResource(ComposeTheme.images.appUpdate),
            contentDescription = null,
            tint = Color.Unspecified
        )
    }

    @Composable
    private fun UpdateTextView() {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This leading spacer is part of the text block in both orientations, so it also
            // offsets the title vertically in landscape.
            Spacer(Modifier.height(24.dp))

            Text(
                text = stringResource(ResourceIds.forcedUpdateTitle),
                color = ComposeTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = ComposeTheme.typography.title
            )

            Spacer(Modifier.height(16.dp))

            Text(
                text = stringResource(ResourceIds.forcedUpdateMessage),
                color = ComposeTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = ComposeTheme.typography.body
            )
        }
    }
}
