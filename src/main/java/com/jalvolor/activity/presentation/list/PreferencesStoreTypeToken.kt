/*
 * Keeps FeatureFlagStore's full type at runtime for Kodein bindings and lookups.
 */
package com.jalvolor.activity.presentation.list

import com.jalvolor.sharedpreferences.main.FeatureFlagStore

import org.kodein.type.TypeReference

class PreferencesStoreTypeToken : TypeReference<FeatureFlagStore>()
