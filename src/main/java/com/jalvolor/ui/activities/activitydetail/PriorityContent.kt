/*
 * Renders the priority row inside a theme whose mode comes from the shared session's theme
 * preference. It hands the current priority and the option list down to PriorityListContent.
 */
package com.jalvolor.ui.activities.activitydetail

import androidx.compose.runtime.Composable
import app.customfield2.CustomFieldOption
import app.theme.toAppTheme
import theme2.ThemeProvider

internal class PriorityContent(
    private val activity: PdActivityDetailActivity,
    private val priority: Int?,
    private val priorities: List<CustomFieldOption>,
) {

    @Composable
    fun renderPriority() {
        // The theme here is derived from the session preference, not from the activity's app theme
        // that ActivityFieldsContent uses.
        ThemeProvider(
            themeMode = activity.sharedSessionPrefs.cuiTheme.toAppTheme().themeMode()
        ) {
            PriorityListContent(
                priority = priority,
                priorities = priorities,
                activity = activity
            ).renderPriorityList()
        }
    }
}
