package com.jalvolor.ui.activities.splash

import androidx.lifecycle.MutableLiveData

/**
 * Resolves the objects a push notification names (server ids) to their local ids.
 */
interface SplashView {
    /**
     * The local ids of the object and sub-object last resolved.
     */
    fun observeIds(): MutableLiveData<Pair<Long?, Long?>>

    fun navigateToObject(
        jalvolorId: Long?,
        leadJalvolorId: String?,
        type: String?,
        subObjectJalvolorId: Long?,
        subObjectType: String?,
    )
}
