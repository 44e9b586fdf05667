/*
 * Kodein type reference capturing SearchRepository as a generic type for dependency lookup.
 */
package com.jalvolor.commonfeatures.search

import app.data.repository.SearchRepository
import org.kodein.type.TypeReference

class PhoneNumberTypeToken : TypeReference<SearchRepository>()
