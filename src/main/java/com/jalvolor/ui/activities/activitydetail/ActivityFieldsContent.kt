/*
 * Draws the screen's back button inside a theme whose mode comes from the host activity's app
 * theme setting.
 */
package com.jalvolor.ui.activities.activitydetail

import androidx.compose.runtime.Composable
import theme2.ThemeProvider

internal class ActivityFieldsContent(
    private val activity: PdActivityDetailActivity
) {

    @Composable
    fun renderActivityFields() {
        ThemeProvider(themeMode = activity.appTheme.themeMode()) {
            FinishButtonContent(activity)
                .renderBackButton()
        }
    }

}
