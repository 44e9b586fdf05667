/*
 * Kodein type reference capturing ItemSearchRepository as a generic type for dependency lookup.
 */
package com.jalvolor.commonfeatures.search

import com.jalvolor.repositories.ItemSearchRepository
import org.kodein.type.TypeReference

class ItemSearchRepositoryTypeToken : TypeReference<ItemSearchRepository>()
