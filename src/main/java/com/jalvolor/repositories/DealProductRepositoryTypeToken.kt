/*
 * Captures the DealProductRepository type in a TypeReference subclass for Kodein lookups.
 */
package com.jalvolor.repositories

import app.data.repository.DealProductRepository
import org.kodein.type.TypeReference

private class DealProductRepositoryTypeToken : TypeReference<DealProductRepository>()
