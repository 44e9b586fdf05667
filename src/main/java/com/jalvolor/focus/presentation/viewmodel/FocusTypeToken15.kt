/*
 * Subclass of TypeReference that keeps the FeatureFlagStore type readable at runtime for Kodein.
 */
package com.jalvolor.focus.presentation.viewmodel

import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.kodein.type.TypeReference

class FocusTypeToken15 : TypeReference<FeatureFlagStore>()
