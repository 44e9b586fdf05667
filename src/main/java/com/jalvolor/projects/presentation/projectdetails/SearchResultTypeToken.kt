/*
 * Subclassing Kodein's TypeReference keeps CoroutineContextProvider as a full runtime type for
 * type-keyed lookups.
 */
package com.jalvolor.projects.presentation.projectdetails

import id.CoroutineContextProvider
import org.kodein.type.TypeReference

class SearchResultTypeToken : TypeReference<CoroutineContextProvider>()
