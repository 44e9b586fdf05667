/*
 * Home section that carries QuickActionSettings; withVisibility builds a new item with the given
 * flag, keeping type, order, settings and settingsData.
 */
package com.jalvolor.models

class SettingsListItem(
    type: HomeSectionType,
    orderN: Int,
    isVisible: Boolean,
    settings: String,
    val settingsData: QuickActionSettings,
) : HomeSection(
    type = type,
    orderN = orderN,
    isVisible = isVisible,
    settings = settings
) {

    override fun withVisibility(isVisible: Boolean): HomeSection {
        return SettingsListItem(type, orderN, isVisible, settings, settingsData)
    }
}
