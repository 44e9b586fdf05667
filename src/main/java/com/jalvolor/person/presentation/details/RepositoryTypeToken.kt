/*
 * Captures PersonRepository as a Kodein generic type reference.
 */
package com.jalvolor.person.presentation.details

import com.jalvolor.repositories.PersonRepository
import org.kodein.type.TypeReference

/**
 * Its superType yields the PersonRepository type.
 */
class RepositoryTypeToken : TypeReference<PersonRepository>()
