package com.jalvolor.ui.activities.loginverification

import android.content.Intent
import androidx.lifecycle.LiveData

interface LoginVerificationState {
    /**
     * Live data to notify activity to start new activities
     */
    val startActivity: LiveData<Intent>
    /**
     * Live data to notify activity of the loading state
     */
    val loading: LiveData<Boolean>
    /**
     * Live data to notify activity of an error
     */
    val error: LiveData<Boolean>

    /**
     * In the view model this is a SingleLiveEvent, not a MutableLiveData.
     */
    val finishActivity: LiveData<Boolean>

    /**
     * Opens the login screen, then asks the current activity to finish.
     */
    fun launchLoginAndFinish()
}
