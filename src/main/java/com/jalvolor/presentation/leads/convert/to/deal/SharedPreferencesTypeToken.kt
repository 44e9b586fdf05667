/*
 * Captures the PreferencesStorage type as a Kodein TypeReference for type-keyed lookups.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import com.jalvolor.sharedpreferences.main.PreferencesStorage
import org.kodein.type.TypeReference

class SharedPreferencesTypeToken : TypeReference<PreferencesStorage>()
