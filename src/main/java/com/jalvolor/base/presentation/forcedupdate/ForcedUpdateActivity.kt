/*
 * Shows a full-screen notice that the app must be updated, with one button that opens the store
 * page. onCreate records a "seen" event and builds the Compose layout inside the app theme. That
 * layout puts the icon beside the text in landscape and stacks them in portrait, with the button
 * pinned below. Back and close requests only leave the screen when the
 * "android_forced_update_hard" feature flag is off, and then they route to the start screen.
 * start() launches this activity in place of the whole existing task.
 */
package com.jalvolor.base.presentation.forcedupdate

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.background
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
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import appearance.resolveTheme

import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.analytics.event.unsorted.ForcedUpdateHardSeen
import com.jalvolor.analytics.event.unsorted.ForcedUpdateHardTapped
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.router.Router
import theme2.AppTheme
import theme2.ComposeTheme as UiKitTheme

import navigation.NavigationEvents

import java.util.Locale

import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.instance

import res.R

class ForcedUpdateActivity : BaseActivity(false), NavigationEvents.Listener {

    override val di: DI by closestDI()
    /**
     * Both services are resolved lazily from di on first use, so they are only available once the
     * activity has its DI context.
     */
    private val analyticsManager: AnalyticsManager by instance()
    private val router: Router by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is tracked inside onCreate, so a recreated activity reports another view.
        analyticsManager.track(ForcedUpdateHardSeen())

        setContent {
            // The palette comes from the stored theme mode at the moment the content is set.
            AppTheme(resolveTheme(settings().themeMode()).palette()) {
                ForceUpdateNotice()
            }
        }
    }

    @Composable
    private fun ForceUpdateNotice() {
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier
                .background(UiKitTheme.colors.navigationToolbarBackground)
                .fillMaxSize()
                .padding(16.dp)
        ) {
            // Scrollable content above the button, filling the remaining height
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(scrollState)
                    .padding(vertical = 40.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The orientation is read from LocalConfiguration, so the layout recomposes when
                // the configuration changes.
                val isLandscapeOrientation = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
                if (isLandscapeOrientation) {
                    Row(
                        modifier = Modifier.fillMaxHeight()
                    ) {
                        // In landscape there is a 40dp gap before the icon and another between the
                        // icon and the text block.
                        Spacer(modifier = Modifier.width(40.dp))
                        UpdateIconView()
                        Spacer(modifier = Modifier.width(40.dp))
                        UpdateTextView()
                    }
                } else {
                    UpdateIconView()
                    // This 24dp adds to the 24dp top spacer inside UpdateTextView. In portrait
                    // that gives 48dp between the icon and the headline.
                    Spacer(modifier = Modifier.height(24.dp))
                    UpdateTextView()
                }
            }
            // The button sits outside the weighted scrolling column, so it stays at the bottom
            // however long the text is.
            ButtonsView()
        }
    }

    @Composable
    private fun UpdateIconView() {
        // A null contentDescription marks the icon as decorative. Color.Unspecified keeps the
        // drawable's own colours instead of tinting it.
        Icon(
            painter = painterResource(UiKitTheme.icons.updateNow),
            contentDescription = null,
            tint = Color.Unspecified
        )
    }

    @Composable
    private fun UpdateTextView() {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = stringResource(R.string.forced_update_text_main),
                textAlign = TextAlign.Center,
                style = UiKitTheme.typography.headline1,
                color = UiKitTheme.colors.textBasePrimary
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.forced_update_text_secondary),
                textAlign = TextAlign.Center,
                style = UiKitTheme.typography.bodyM,
                color = UiKitTheme.colors.textBaseSecondary
            )
        }
    }

    @Composable
    private fun ButtonsView() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // The tap is tracked before the view intent starts, so it is recorded even
                        // if the new activity takes over the screen.
                        analyticsManager.track(ForcedUpdateHardTapped())
                        openRatePage()
                    }
                    .background(
                        color = UiKitTheme.colors.buttonPrimaryBackground,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(12.dp)
            ) {
                Text(
                    text = stringResource(R.string.update).uppercase(Locale.ROOT),
                    modifier = Modifier.align(Alignment.Center),
                    style = UiKitTheme.typography.bodyButton,
                    color = UiKitTheme.colors.buttonPrimaryText
                )
            }
        }
    }

    /**
     * Back and close requests both go through the flag check, so neither can dismiss the screen
     * while the hard update is enforced.
     */
    override fun onBackRequested() {
        closeIfFlagOff()
    }

    override fun onCloseRequested() {
        closeIfFlagOff()
    }

    // Leaves this screen once the hard forced update is no longer required
    private fun closeIfFlagOff() {
        // While this flag is enabled the request is ignored and the user stays on this screen.
        val flag = featureFlags().isEnabled("android_forced_update_hard")
        if (flag.not()) {
            // start() cleared the task, so this screen is alone in it. Opening the start screen
            // before finish() keeps the app from simply closing.
            router.openStartScreen(this)
            finish()
        }
    }

    private fun openRatePage() {
        // The store URL comes from a string resource and is opened with ACTION_VIEW by whichever
        // app handles it.
        val packageUrl = resources.getString(R.string.rate_jalvolor_url)
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl)))
    }

    override fun onResume() {
        super.onResume()
        // The flag check runs with this activity on every resume, including when the user returns
        // from the store page.
        featureFlags().check(this)
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, ForcedUpdateActivity::class.java)
            // NEW_TASK combined with CLEAR_TASK removes every activity already in the task. This
            // screen becomes the task's only entry, so back cannot reveal the previous screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
        }
    }
}
