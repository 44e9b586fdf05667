package com.jalvolor.repositories

import app.data.repository.RecentSearchRepository
import org.kodein.type.TypeReference

/**
 * Kodein type token for RecentSearchRepository.
 */
private class DeletionDaoTypeToken : TypeReference<RecentSearchRepository>()
