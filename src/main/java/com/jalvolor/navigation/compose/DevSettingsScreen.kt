/*
 * Shows the title, the build's testbox id and one switch for analytics. The switch keeps a local
 * Compose copy of the stored flag. Each toggle writes FeatureFlagStore first, then logs the change
 * through the analytics toggle events with the source "dev_settings", and only then updates the
 * local copy that drives the switch.
 */
package com.jalvolor.navigation.compose

import analytics.AnalyticsFacade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalvolor.R
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.uikit.compose.components.JalvolorSwitch
import config.BuildConfig
import theme2.ComposeTheme

/**
 * The hidden developer settings: the build's testbox and the analytics switch, which
 * writes the stored flag and tracks the change as the other analytics toggles do.
 */
@Composable
fun DevSettingsScreen(analytics: AnalyticsFacade, featureFlagStore: FeatureFlagStore) {
    // The store is read once, when this first enters composition. After that the switch shows only
    // this copy, so a change made to the stored flag elsewhere appears only after the screen
    // leaves composition and comes back.
    var analyticsEnabled by remember { mutableStateOf(featureFlagStore.isAnalyticsEnabled) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeTheme.colors.background)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            text = stringResource(R.string.dev_settings_title),
            color = ComposeTheme.colors.textPrimary,
            style = ComposeTheme.typography.titleM
        )
        // The testbox id is passed as a format argument of the string resource, so the resource
        // decides where the id appears.
        Text(
            text = stringResource(R.string.dev_settings_testbox, BuildConfig.TESTBOX_ID),
            color = ComposeTheme.colors.textPrimary,
            style = ComposeTheme.typography.bodyM
        )
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.dev_settings_analytics),
                modifier = Modifier.weight(1f),
                color = ComposeTheme.colors.textPrimary,
                style = ComposeTheme.typography.bodyM
            )
            // The switch is controlled by analyticsEnabled. If the last assignment in the callback
            // were dropped, the switch would snap back to its old position even though the store
            // and the analytics event had already changed.
            JalvolorSwitch(
                checked = analyticsEnabled,
                onCheckedChange = { enabled ->
                    featureFlagStore.isAnalyticsEnabled = enabled
                    analytics.toggleEvents.logSendUsageDataStatusChanged(enabled = enabled, source = "dev_settings")
                    analyticsEnabled = enabled
                }
            )
        }
    }
}
