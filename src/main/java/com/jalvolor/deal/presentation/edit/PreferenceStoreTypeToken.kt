/*
 * Captures the FeatureFlagStore type for Kodein lookups through a TypeReference subclass.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.kodein.type.TypeReference

class PreferenceStoreTypeToken : TypeReference<FeatureFlagStore>()
