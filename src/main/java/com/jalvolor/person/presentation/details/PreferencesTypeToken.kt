/*
 * Captures AppPreferences as a Kodein generic type reference.
 */
package com.jalvolor.person.presentation.details

import org.kodein.type.TypeReference
import preferences.AppPreferences

/**
 * Its superType yields the AppPreferences type.
 */
class PreferencesTypeToken : TypeReference<AppPreferences>()
