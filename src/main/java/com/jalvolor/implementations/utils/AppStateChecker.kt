package com.jalvolor.implementations.utils

import com.jalvolor.JalvolorApp
import com.jalvolor.utils.FeatureToggle

class AppStateChecker : FeatureToggle {
    /**
     * Read from JalvolorApp on every access, never cached.
     */
    override val isEnabled: Boolean
        get() = JalvolorApp.isTestEnvironment()
}
