package com.jalvolor.repositories

import app.data.repository.EntityChangeRepository
import org.kodein.type.TypeReference

/**
 * Kodein type token for the Long-keyed entity change repository.
 */
private class LongKeyDaoTypeToken : TypeReference<EntityChangeRepository<Long>>()
