/*
 * Subclassing Kodein's TypeReference keeps PersonRepository as a full runtime type for type-keyed
 * lookups.
 */
package com.jalvolor.projects.presentation.projectdetails

import com.jalvolor.repositories.PersonRepository
import org.kodein.type.TypeReference

class PersonRepositoryTypeToken : TypeReference<PersonRepository>()
