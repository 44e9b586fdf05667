/*
 * Captures PersonDetailsFragment as a Kodein generic type reference.
 */
package com.jalvolor.person.presentation.details

import org.kodein.type.TypeReference

/**
 * Its superType yields the PersonDetailsFragment type.
 */
class FragmentTypeToken : TypeReference<PersonDetailsFragment>()
