/*
 * Captures the PersonRepository type in a TypeReference subclass for Kodein lookups.
 */
package com.jalvolor.repositories

import app.data.repository.PersonRepository
import org.kodein.type.TypeReference

private class DealItemDaoTypeToken : TypeReference<PersonRepository>()
