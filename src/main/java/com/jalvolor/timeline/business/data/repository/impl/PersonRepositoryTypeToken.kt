/*
 * Subclassing TypeReference keeps PersonRepository as a type Kodein can resolve.
 */
package com.jalvolor.timeline.business.data.repository.impl

import datasource.PersonRepository
import org.kodein.type.TypeReference

class PersonRepositoryTypeToken : TypeReference<PersonRepository>()
