package com.jalvolor.utils

/**
 * Generic boolean feature toggle.
 */
interface FeatureToggle {
    /**
     * A true value means the toggled feature is enabled.
     */
    val isEnabled: Boolean
}
