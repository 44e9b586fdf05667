/*
 * Subclassing TypeReference keeps the PersonRepository type available to Kodein at runtime.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.repositories.PersonRepository
import org.kodein.type.TypeReference

class PersonRepositoryTypeToken : TypeReference<PersonRepository>()
