/*
 * Captures the CustomFieldRepository type in a TypeReference subclass for Kodein lookups.
 */
package com.jalvolor.repositories

import org.kodein.type.TypeReference

private class DealRepositoryHTypeToken : TypeReference<CustomFieldRepository>()
