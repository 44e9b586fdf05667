/*
 * Gives MoreButton property syntax: each getter reads its binding's views, each setter calls
 * MoreButton's own setter.
 */
package com.jalvolor.pushsettings.presentation.sceen.settings

import com.jalvolor.base.presentation.MoreButton

// PushNotificationSettingActivity's property forms of MoreButton's setters.

internal var MoreButton.isChecked: Boolean
    get() = binding.toggleSwitch.isChecked
    set(value) = setChecked(value)

/**
 * Reads null when the title view's text is null.
 */
internal var MoreButton.title: String?
    get() = binding.titleText.text?.toString()
    set(value) = setTitle(value)
