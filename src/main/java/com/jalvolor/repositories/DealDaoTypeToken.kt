package com.jalvolor.repositories

import app.data.repository.PersonFilterRepository
import org.kodein.type.TypeReference

/**
 * Kodein type token for PersonFilterRepository.
 */
private class DealDaoTypeToken : TypeReference<PersonFilterRepository>()
