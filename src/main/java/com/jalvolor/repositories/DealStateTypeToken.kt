/*
 * Captures the LinkedItemRepository type in a TypeReference subclass for Kodein lookups.
 */
package com.jalvolor.repositories

import app.data.repository.LinkedItemRepository
import org.kodein.type.TypeReference

private class DealStateTypeToken : TypeReference<LinkedItemRepository>()
