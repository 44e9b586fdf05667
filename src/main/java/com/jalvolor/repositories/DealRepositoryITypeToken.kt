/*
 * Captures the NetworkErrorRepository type in a TypeReference subclass for Kodein lookups.
 */
package com.jalvolor.repositories

import org.kodein.type.TypeReference

private class DealRepositoryITypeToken : TypeReference<NetworkErrorRepository>()
