/*
 * Captures the DealFilterRepository type in a TypeReference subclass for Kodein lookups.
 */
package com.jalvolor.repositories

import app.data.repository.DealFilterRepository
import org.kodein.type.TypeReference

private class DealModelTypeToken : TypeReference<DealFilterRepository>()
