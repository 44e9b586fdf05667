/*
 * Kodein type token naming FeatureFlagStore for container lookups.
 */
package com.jalvolor.person.presentation.edit

import org.kodein.type.TypeReference
import com.jalvolor.sharedpreferences.main.FeatureFlagStore

class SharedPreferencesTypeToken : TypeReference<FeatureFlagStore>()
