/*
 * Type token for FeatureFlagStore, kept at runtime by the generic supertype.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.kodein.type.TypeReference

class SharedPreferencesTypeToken : TypeReference<FeatureFlagStore>()
