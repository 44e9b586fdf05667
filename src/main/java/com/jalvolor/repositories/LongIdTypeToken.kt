/*
 * The TypeReference subclass keeps the Long argument of EntityChangeRepository for Kodein lookups.
 */
package com.jalvolor.repositories

import app.data.repository.EntityChangeRepository
import org.kodein.type.TypeReference

private class LongIdTypeToken : TypeReference<EntityChangeRepository<Long>>()
