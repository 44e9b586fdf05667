/*
 * Captures SessionPrefs as a Kodein generic type reference.
 */
package com.jalvolor.person.presentation.details

import org.kodein.type.TypeReference
import session.SessionPrefs

/**
 * Its superType yields the SessionPrefs type.
 */
class PersonTypeToken : TypeReference<SessionPrefs>()
