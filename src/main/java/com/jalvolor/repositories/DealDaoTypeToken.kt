package com.jalvolor.repositories

import app.data.repository.PersonFilterRepository
import org.kodein.type.TypeReference
import repository.DealDao

/**
 * The subclass keeps DealDao as the type Kodein resolves.
 */
private class DealDaoTypeToken : TypeReference<DealDao>()

/**
 * Kodein type token for PersonFilterRepository (written in this file's twin under the same class
 * name; the two could not both be compiled under one name).
 */
private class PersonFilterRepositoryTypeToken : TypeReference<PersonFilterRepository>()
