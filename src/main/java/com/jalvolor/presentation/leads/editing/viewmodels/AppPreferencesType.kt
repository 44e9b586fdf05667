/*
 * Kodein type token capturing PreferencesStorage for generic-safe binding and lookup.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import com.jalvolor.sharedpreferences.main.PreferencesStorage
import org.kodein.type.TypeReference

internal class AppPreferencesType : TypeReference<PreferencesStorage>()
