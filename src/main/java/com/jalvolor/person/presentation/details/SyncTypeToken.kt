/*
 * Captures CustomFieldListener as a Kodein generic type reference.
 */
package com.jalvolor.person.presentation.details

import listeners.CustomFieldListener
import org.kodein.type.TypeReference

/**
 * Its superType yields the CustomFieldListener type.
 */
class SyncTypeToken : TypeReference<CustomFieldListener>()
