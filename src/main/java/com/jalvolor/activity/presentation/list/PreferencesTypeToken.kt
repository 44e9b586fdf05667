/*
 * A TypeReference subclass that carries the PreferencesStorage type for Kodein injection.
 */
package com.jalvolor.activity.presentation.list

import com.jalvolor.sharedpreferences.main.PreferencesStorage

import org.kodein.type.TypeReference

class PreferencesTypeToken : TypeReference<PreferencesStorage>()
