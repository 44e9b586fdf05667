/*
 * Wraps search hits with a flag telling whether matching was fuzzy.
 */
package com.jalvolor.models

class SearchResultList(
    val items: List<SearchResult>,
    val isFuzzy: Boolean
)
