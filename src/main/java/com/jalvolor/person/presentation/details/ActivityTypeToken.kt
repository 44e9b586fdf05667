/*
 * Captures PersonUpdateProvider as a Kodein generic type reference.
 */
package com.jalvolor.person.presentation.details

import org.kodein.type.TypeReference
import updates.PersonUpdateProvider

/**
 * Its superType yields the PersonUpdateProvider type.
 */
class ActivityTypeToken : TypeReference<PersonUpdateProvider>()
