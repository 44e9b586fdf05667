/*
 * Captures CoroutineContextProvider as a Kodein TypeReference, keeping its type at runtime.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import id.CoroutineContextProvider
import org.kodein.type.TypeReference

class IdTypeToken : TypeReference<CoroutineContextProvider>()
