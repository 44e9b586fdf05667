/*
 * Captures the DealRemoteSource type in a TypeReference subclass for Kodein lookups.
 */
package com.jalvolor.repositories

import app.filters.DealRemoteSource
import org.kodein.type.TypeReference

private class DealRepositoryFtypeToken : TypeReference<DealRemoteSource>()
