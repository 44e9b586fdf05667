package com.jalvolor.repositories

import org.kodein.type.TypeReference
import app.filters.PersonRemoteSource

/**
 * Kodein type token for PersonRemoteSource.
 */
private class ApiServiceTypeToken : TypeReference<PersonRemoteSource>()
