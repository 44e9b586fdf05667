/*
 * Subclassing Kodein's TypeReference keeps FeatureFlagStore as a full runtime type for type-keyed
 * lookups.
 */
package com.jalvolor.projects.presentation.projectdetails

import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.kodein.type.TypeReference

class PreferencesStoreTypeToken : TypeReference<FeatureFlagStore>()
