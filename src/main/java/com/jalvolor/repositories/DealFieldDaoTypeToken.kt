/*
 * Captures the RecentSearchRepository type in a TypeReference subclass for Kodein lookups.
 */
package com.jalvolor.repositories

import app.data.repository.RecentSearchRepository
import org.kodein.type.TypeReference

private class DealFieldDaoTypeToken : TypeReference<RecentSearchRepository>()
