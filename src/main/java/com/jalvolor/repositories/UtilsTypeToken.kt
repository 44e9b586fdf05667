package com.jalvolor.repositories

import com.jalvolor.utils.FeatureToggle
import org.kodein.type.TypeReference

/**
 * The subclass keeps FeatureToggle as the type Kodein resolves.
 */
private class UtilsTypeToken : TypeReference<FeatureToggle>()
