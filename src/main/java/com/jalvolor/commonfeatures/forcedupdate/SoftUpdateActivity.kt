/*
 * Shows a dismissible "new version available" prompt whose display depends on the remote config
 * flag "android_forced_update_soft". The Compose screen starts with a spinner. Each time remote
 * config reports a fetch or a change while the activity is resumed, the flag is checked: if it is
 * off the activity finishes, and if it is on the notice and two buttons appear. Each button logs
 * an analytics tap, sets softUpdateShown in session prefs and finishes the activity, and the
 * update button first asks the router to open the leads screen.
 */
package com.jalvolor.commonfeatures.forcedupdate

import com.jalvolor.analytics.AnalyticsManager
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
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import android.content.res.Configuration
import android.os.Bundle
import app.navigation2.ScreenNavigator as Router
import app.theme.toAppTheme
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.uikit.compose.components.JalvolorButton
import com.jalvolor.uikit.compose.components.JalvolorOutlinedButton
import org.kodein.di.DIAware
import org.kodein.di.instance
import remoteconfig.RemoteConfig
import theme2.ComposeTheme
import theme2.JalvolorTheme

/**
 * Implements RemoteConfig.Listener so that onConfigFetched and onConfigChanged both run the flag
 * check.
 */
class SoftUpdateActivity : BaseActivity(false), DIAware, RemoteConfig.Listener {

    /**
     * Resolved through Kodein's instance() delegate, so lookup happens on first access, not at
     * construction.
     */
    private val analyticsManager: AnalyticsManager by instance()

    private val router: Router by instance()

    // While true, a loading indicator is shown until the feature flag has been checked.
    private val updateVisible = mutableStateOf(true)

    /**
     * Takes the state as a parameter and reads its value during composition, so setting it to
     * false in checkUpdateFeatureFlag recomposes this tree from spinner to notice. The outer
     * padding stacks 16dp on top of the system bar insets.
     */
    @Composable
    private fun ForceUpdateNotice(updateVisible: MutableState<Boolean>) {
        val scrollState = rememberScrollState()

        Column(
            modifier = Modifier
                .background(ComposeTheme.colors.background)
                .fillMaxSize()
                .padding(all = 16.dp)
                .padding(WindowInsets.systemBars.asPaddingValues()),
        ) {
            // While loading, only the spinner is shown and no buttons exist, so the user cannot
            // act before the flag is confirmed on.
            when {
                updateVisible.value -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(color = ComposeTheme.colors.primary)
                    }
                }
                else -> {
                    val configuration = LocalConfiguration.current

                    // weight(1f) gives the scrollable area all height left after ButtonsView,
                    // which keeps the buttons pinned at the bottom. The vertical padding comes
                    // after verticalScroll, so it scrolls with the content.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .verticalScroll(state = scrollState)
                            .padding(vertical = 40.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // In landscape the icon and text sit side by side with 40dp leading gaps.
                        // Any other orientation stacks them, and because UpdateTextView opens with
                        // its own 24dp spacer, the gap between icon and header there is 24 + 24 =
                        // 48dp.
                        when (configuration.orientation) {
                            Configuration.ORIENTATION_LANDSCAPE -> {
                                Row(modifier = Modifier.fillMaxHeight()) {
                                    Spacer(modifier = Modifier.width(40.dp))
                                    UpdateIconView()

                                    Spacer(modifier = Modifier.width(40.dp))
                                    UpdateTextView()
                                }
                            }
                            else -> {
                                UpdateIconView()

                                Spacer(modifier = Modifier.height(24.dp))
                                UpdateTextView()
                            }
                        }
                    }

                    ButtonsView()
                }
            }
        }
    }

    @Composable
    private fun UpdateIconView() {
        // Color.Unspecified keeps the illustration's own colours instead of tinting it. A null
        // contentDescription marks it as decorative for accessibility.
        Icon(
            painter = painterResource(ComposeTheme.illustrations.alert),
            tint = Color.Unspecified,
            contentDescription = null,
        )
    }

    @Composable
    private fun UpdateTextView() {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = stringResource(com.jalvolor.R.string.t_alert_newversion_header_text),
                color = ComposeTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = ComposeTheme.typography.headline,
            )

            Spacer(modifier = Modifier.height(16.dp))

            Text(
                text = stringResource(com.jalvolor.R.string.t_update_from_playstore),
                color = ComposeTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = ComposeTheme.typography.body,
            )
        }
    }

    /**
     * Safe to run repeatedly: when the flag stays on, each call writes the same false value, and
     * when it is off, the activity finishes.
     */
    private fun checkUpdateFeatureFlag() {
        if (!remoteConfig.isEnabled("android_forced_update_soft")) {
            finish()
        } else {
            updateVisible.value = false
        }
    }

    /**
     * Navigation is started before finish(). Both exits set softUpdateShown to true.
     */
    private fun updateNow() {
        router.openLeadsScreen(this)
        sharedSessionPrefs.softUpdateShown = true
        finish()
    }

    private fun updateLater() {
        sharedSessionPrefs.softUpdateShown = true
        finish()
    }

    /**
     * Button clicks go through the track* wrappers, which log the tap before acting.
     */
    @Composable
    private fun ButtonsView() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
        ) {
            JalvolorButton(
                textRes = com.jalvolor.R.string.t_update,
                onClick = { trackUpdateNowClick() },
                modifier = Modifier.height(48.dp).fillMaxWidth(),
            )

            Spacer(modifier = Modifier.height(8.dp))

            JalvolorOutlinedButton(
                text = com.jalvolor.R.string.t_update_later,
                onClick = { trackUpdateLaterClick() },
                modifier = Modifier.fillMaxWidth().height(48.dp),
            )
        }
    }

    override fun onConfigChanged() {
        checkUpdateFeatureFlag()
    }

    override fun onConfigFetched() {
        checkUpdateFeatureFlag()
    }

    /**
     * The "seen" event is logged on every onCreate, including any recreation. updateVisible is a
     * plain field, so a recreated instance starts again at the spinner.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analyticsManager.feedbackEvents.trackForcedUpdateSoftSeen()

        setContent {
            JalvolorTheme(
                sharedSessionPrefs.cuiTheme.toAppTheme().composeTheme,
            ) {
                ForceUpdateNotice(updateVisible)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Registering in onResume and unregistering in onPause limits flag checks, and any
        // finish() they trigger, to the time the screen is in the foreground.
        remoteConfig.register(this)
    }

    override fun onPause() {
        // Unregisters before super.onPause(), so no callback is delivered once pausing has begun.
        remoteConfig.unregister(this)

        super.onPause()
    }

    private fun trackUpdateLaterClick() {
        // The label string is what distinguishes the two taps in analytics.
        analyticsManager.feedbackEvents.trackForcedUpdateSoftTapped("update_later")
        updateLater()
    }

    private fun trackUpdateNowClick() {
        analyticsManager.feedbackEvents.trackForcedUpdateSoftTapped("update_now")
        updateNow()
    }
}
