/*
 * Wraps the calendar invite warning and passes through the flag given at construction, which
 * controls whether the warning shows.
 */
package com.jalvolor.ui.activities.activitydetail

import androidx.compose.runtime.Composable
import com.jalvolor.uikit.util.CalendarInviteWarning

internal class InviteWarningContent(private val show: Boolean) {

    @Composable
    fun renderInviteWarning() {
        CalendarInviteWarning(show)
    }
}
