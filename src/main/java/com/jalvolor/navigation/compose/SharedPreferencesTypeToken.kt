/*
 * Captures FeatureFlagStore as a Kodein type token that survives erasure.
 */
package com.jalvolor.navigation.compose

import com.jalvolor.sharedpreferences.main.FeatureFlagStore

import org.kodein.type.TypeReference

class SharedPreferencesTypeToken : TypeReference<FeatureFlagStore>()
