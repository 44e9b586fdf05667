/*
 * Kodein type reference capturing FeatureFlagStore as a generic type for dependency lookup.
 */
package com.jalvolor.commonfeatures.search

import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.kodein.type.TypeReference

class SharedPreferencesTypeToken : TypeReference<FeatureFlagStore>()
