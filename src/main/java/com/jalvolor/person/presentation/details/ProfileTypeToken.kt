/*
 * Captures ProfileProvider as a Kodein generic type reference.
 */
package com.jalvolor.person.presentation.details

import org.kodein.type.TypeReference
import profile.ProfileProvider

/**
 * Its superType yields the ProfileProvider type.
 */
class ProfileTypeToken : TypeReference<ProfileProvider>()
