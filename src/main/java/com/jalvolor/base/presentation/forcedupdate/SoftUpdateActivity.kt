/*
 * Shows a soft update prompt that the user may accept or dismiss, gated by the
 * android_forced_update_soft feature flag. On creation the activity logs a seen event and renders
 * a Compose screen whose isLoading state starts true, so a spinner shows first. Each onResume asks
 * the flag provider to fetch, and either callback, loaded or failed, rechecks the flag: off closes
 * the activity, on flips isLoading so the prompt and its two buttons appear. Both buttons log a
 * tap event, mark the soft update as seen in preferences and finish; the update button first opens
 * a URL held in a string resource.
 */
package com.jalvolor.base.presentation.forcedupdate

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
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

import base.R

import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.analytics.event.unsorted.ForcedUpdateSoftSeen
import com.jalvolor.analytics.event.unsorted.ForcedUpdateSoftTapped
import com.jalvolor.base.presentation.core.BaseActivity
import theme2.JalvolorTheme as JalvolorAppTheme
import theme2.JalvolorTheme

import featureflags.FeatureFlagProvider

import java.util.Locale

import org.kodein.di.instance

import theming.resolveTheme

/**
 * Implements the flag listener so the activity can pass itself to fetch, which makes the flag
 * callbacks below arrive here.
 */
class SoftUpdateActivity : BaseActivity(false), FeatureFlagProvider.Listener {

    private val analyticsManager: AnalyticsManager by instance()

    /**
     * Shared between the activity callbacks and the Compose tree; because it is Compose state,
     * setting it to false in refreshLoadingState recomposes ForceUpdateNotice from the spinner to
     * the prompt. Nothing sets it back to true, so a later refetch on resume leaves the prompt
     * visible while it runs.
     */
    private val isLoading = mutableStateOf(true)

    companion object {
        // Starts the screen with a plain Intent and no extras, so it takes everything it shows
        // from resources, preferences and the flag provider.
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SoftUpdateActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The seen event is tracked each time onCreate runs, including any recreation of the
        // activity, not once per launch.
        analyticsManager.track(
            ForcedUpdateSoftSeen()
        )
        setContent {
            // JalvolorAppTheme is theme2.JalvolorTheme under an alias; here it wraps the content
            // with the theme resolved from the stored theme mode, while JalvolorTheme below reads
            // its colors, images and typography.
            JalvolorAppTheme(resolveTheme(preferences().getThemeMode()).uiTheme) {
                ForceUpdateNotice(isLoading = isLoading)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume means coming back from the background rechecks the flag, and if
        // it was switched off meanwhile the screen closes.
        featureFlagProvider().fetch(this)
    }

    override fun onFeatureFlagsLoaded() {
        refreshLoadingState()
    }

    /**
     * A failed fetch takes the same path as a loaded one, so the decision rests on whatever
     * isEnabled reports afterwards instead of leaving the spinner up.
     */
    override fun onFeatureFlagsFailed() {
        refreshLoadingState()
    }

    // Closes the screen when the soft update flag is off, otherwise shows the update prompt
    private fun refreshLoadingState() {
        if (!featureFlagProvider().isEnabled("android_forced_update_soft")) {
            finish()
        } else {
            isLoading.value = false
        }
    }

    @Composable
    private fun ForceUpdateNotice(isLoading: MutableState<Boolean>) {
        val scrollState = rememberScrollState()
        val defaultVerticalOpening = 16.dp
        val spacing = 8.dp

        Column(
            Modifier
                .background(JalvolorTheme.colors.backgroundPrimaryColor)
                .fillMaxSize()
                .padding(defaultVerticalOpening)
        ) {
            // While loading, only the centered spinner is drawn inside the padded column.
            if (isLoading.value) {
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier.fillMaxSize()
                ) {
                    CircularProgressIndicator(color = JalvolorTheme.colors.brandPrimaryColor)
                }
            } else {
                // Orientation is read from the composition's configuration, so a change in
                // orientation picks the other layout on recomposition.
                val configuration = LocalConfiguration.current
                // weight(1F) gives the scrollable content all height left after ButtonsView,
                // keeping the buttons at the bottom while long text scrolls.
                Column(
                    modifier = Modifier
                        .weight(1F)
                        .verticalScroll(scrollState)
                        .padding(vertical = 40.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Landscape puts the icon beside the text with 40dp before each; any other
                    // orientation stacks them with 16 + 8 = 24dp between, plus the 24dp spacer
                    // UpdateTextView adds at its top, for 48dp in all.
                    when (configuration.orientation) {
                        Configuration.ORIENTATION_LANDSCAPE -> {
                            Row(
                                modifier = Modifier.fillMaxHeight()
                            ) {
                                Spacer(Modifier.width(40.dp))
                                UpdateIconView()
                                Spacer(Modifier.width(40.dp))
                                UpdateTextView()
                            }
                        }
                        else -> {
                            UpdateIconView()
                            Spacer(Modifier.height(defaultVerticalOpening + spacing))
                            UpdateTextView()
                        }
                    }
                }
                ButtonsView()
            }
        }
    }

    @Composable
    private fun UpdateIconView() {
        // Color.Unspecified keeps the drawable's own colors instead of tinting it, and the null
        // contentDescription marks the icon as decorative.
        Icon(
            painter = painterResource(
                id = JalvolorTheme.images.updateIcon
            ),
            contentDescription = null,
            tint = Color.Unspecified
        )
    }

    @Composable
    private fun UpdateTextView() = Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val defaultVerticalOpening = 24.dp
        val spacing = 16.dp
        Spacer(Modifier.height(defaultVerticalOpening))
        Text(
            text = stringResource(id = R.string.soft_update_title),
            color = JalvolorTheme.colors.textTertiaryColor,
            textAlign = TextAlign.Center,
            style = JalvolorTheme.typography.headline
        )
        Spacer(Modifier.height(spacing))
        Text(
            text = stringResource(id = R.string.soft_update_message),
            color = JalvolorTheme.colors.textPrimaryColor,
            textAlign = TextAlign.Center,
            style = JalvolorTheme.typography.body400
        )
    }

    @Composable
    private fun ButtonsView() {
        val defaultVerticalOpening = 16.dp

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = defaultVerticalOpening)
        ) {
            val corners = 4.dp

            // clickable comes before background and padding, so the whole box, including its 12dp
            // padding, responds to taps.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = {
                            analyticsManager.track(ForcedUpdateSoftTapped("update_now"))
                            onUpdateNowClicked()
                        }
                    )
                    .background(
                        color = JalvolorTheme.colors.brandPrimaryColor,
                        shape = RoundedCornerShape(corners)
                    )
                    .padding(12.dp)
            ) {
                Text(
                    text = stringResource(id = R.string.soft_update_update_now).uppercase(Locale.ROOT),
                    modifier = Modifier.align(Alignment.Center),
                    color = JalvolorTheme.colors.textSecondaryColor,
                    style = JalvolorTheme.typography.caption400
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The secondary button draws its fill and then a 1dp border with the same 4dp corners,
            // so outline and fill line up.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = {
                            analyticsManager.track(ForcedUpdateSoftTapped("update_later"))
                            onUpdateLaterClicked()
                        }
                    )
                    .background(
                        color = JalvolorTheme.colors.backgroundPrimaryColor,
                        shape = RoundedCornerShape(corners)
                    )
                    .border(
                        1.dp,
                        JalvolorTheme.colors.borderPrimaryColor,
                        RoundedCornerShape(corners)
                    )
                    .padding(12.dp)
            ) {
                Text(
                    text = stringResource(id = R.string.soft_update_later).uppercase(Locale.ROOT),
                    modifier = Modifier.align(Alignment.Center),
                    color = JalvolorTheme.colors.textTertiaryColor,
                    style = JalvolorTheme.typography.caption400
                )
            }
        }
    }

    private fun onUpdateNowClicked() {
        // Opens the URL from the rate_jalvolor_url resource with ACTION_VIEW, leaving the choice
        // of app to the system, then records the prompt as seen and closes it.
        val playStoreURL = resources.getString(R.string.rate_jalvolor_url)
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(playStoreURL)))
        preferences().setSoftUpdateSeen(true)
        finish()
    }

    private fun onUpdateLaterClicked() {
        // Later writes the same seen flag as Update now, so preferences do not tell the two
        // choices apart; only the analytics label does.
        preferences().setSoftUpdateSeen(true)
        finish()
    }
}
