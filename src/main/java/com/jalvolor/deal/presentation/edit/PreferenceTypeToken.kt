/*
 * Captures the PreferencesStorage type for Kodein lookups through a TypeReference subclass.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.sharedpreferences.main.PreferencesStorage
import org.kodein.type.TypeReference

class PreferenceTypeToken : TypeReference<PreferencesStorage>()
