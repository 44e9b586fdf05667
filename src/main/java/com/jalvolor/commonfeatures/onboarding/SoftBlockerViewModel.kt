package com.jalvolor.commonfeatures.onboarding

import livedata.SingleLiveEvent

/**
 * navigationEvents emits true to dismiss without showing the blocker and false to show it.
 */
interface SoftBlockerViewModel {

    val navigationEvents: SingleLiveEvent<Boolean>

    fun trackScreenView()
}
