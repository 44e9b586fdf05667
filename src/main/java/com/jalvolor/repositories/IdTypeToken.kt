/*
 * Captures the CoroutineContextProvider type in a TypeReference subclass for Kodein lookups.
 */
package com.jalvolor.repositories

import coroutines.CoroutineContextProvider
import org.kodein.type.TypeReference

private class IdTypeToken : TypeReference<CoroutineContextProvider>()
