/*
 * Holds a LocalContract repository and declares no members of its own.
 */
package com.jalvolor.focus.business.usecase

import focuslocal.LocalContract
import widgets.StatsWidgetProvider

class FocusStatsUseCase(
    private val repository: LocalContract
) : StatsWidgetProvider {
}
