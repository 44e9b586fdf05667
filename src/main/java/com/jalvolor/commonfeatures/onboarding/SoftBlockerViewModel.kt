/*
 * Exposes a one-shot Boolean dismiss signal and a screen-view tracking call.
 */
package com.jalvolor.commonfeatures.onboarding

import events.SingleLiveEvent

interface SoftBlockerViewModel {

    val navigationEvents: SingleLiveEvent<Boolean>

    fun trackScreenView()
}
