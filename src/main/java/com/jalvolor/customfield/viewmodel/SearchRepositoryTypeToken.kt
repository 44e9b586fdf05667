/*
 * Subclassing TypeReference keeps the SearchRepository type available to Kodein at runtime.
 */
package com.jalvolor.customfield.viewmodel

import org.kodein.type.TypeReference
import app.remote.SearchRepository

class SearchRepositoryTypeToken : TypeReference<SearchRepository>()
