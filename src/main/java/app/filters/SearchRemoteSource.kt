/*
 * Searches by optional term and item type string, returning a non-null SearchResultList.
 */
package app.filters

import com.jalvolor.models.SearchResultList

interface SearchRemoteSource {
    suspend fun searchItems(term: String?, itemTypes: String?): SearchResultList
}
