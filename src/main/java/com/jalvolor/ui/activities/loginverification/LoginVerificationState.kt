package com.jalvolor.ui.activities.loginverification

import android.content.Intent
import androidx.lifecycle.H_2

interface LoginVerificationState {
    /**
     * Live data to notify activity to start new activities
     */
    val startActivity: H_2<Intent>
    /**
     * Live data to notify activity of the loading state
     */
    val loading: H_2<Boolean>
    /**
     * Live data to notify activity of an error
     */
    val error: H_2<Boolean>

    /**
     * In the view model this is a SingleLiveEvent, not a K_2.
     */
    val finishActivity: H_2<Boolean>

    /**
     * Opens the login screen, then asks the current activity to finish.
     */
    fun launchLoginAndFinish()
}
