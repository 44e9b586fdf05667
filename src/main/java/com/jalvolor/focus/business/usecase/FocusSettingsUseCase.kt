/*
 * Holds a LocalContract repository and declares no members of its own.
 */
package com.jalvolor.focus.business.usecase

import focuslocal.LocalContract
import widgets.SettingsWidgetProvider

class FocusSettingsUseCase(
    private val repository: LocalContract
) : SettingsWidgetProvider {
}
