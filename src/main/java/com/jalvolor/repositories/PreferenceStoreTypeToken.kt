package com.jalvolor.repositories

import com.jalvolor.utils.FeatureToggle
import org.kodein.type.TypeReference

/**
 * Kodein type token for FeatureToggle.
 */
private class PreferenceStoreTypeToken : TypeReference<FeatureToggle>()
