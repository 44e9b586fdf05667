/*
 * Kodein type reference capturing CoroutineContextProvider as a generic type for dependency
 * lookup.
 */
package com.jalvolor.commonfeatures.search

import id.CoroutineContextProvider
import org.kodein.type.TypeReference

class IdentifierTypeToken : TypeReference<CoroutineContextProvider>()
