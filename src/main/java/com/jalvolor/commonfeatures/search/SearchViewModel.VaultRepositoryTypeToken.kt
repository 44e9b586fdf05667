/*
 * Kodein type reference capturing RecentSearchRepository as a generic type for dependency lookup.
 */
package com.jalvolor.commonfeatures.search

import com.jalvolor.repositories.RecentSearchRepository
import org.kodein.type.TypeReference

class VaultRepositoryTypeToken : TypeReference<RecentSearchRepository>()
