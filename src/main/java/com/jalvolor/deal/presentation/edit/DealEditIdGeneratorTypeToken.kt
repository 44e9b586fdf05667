/*
 * Captures CoroutineContextProvider as a Kodein type token through TypeReference subclassing.
 */
package com.jalvolor.deal.presentation.edit

import dispatchers.CoroutineContextProvider
import org.kodein.type.TypeReference

class DealEditIdGeneratorTypeToken : TypeReference<CoroutineContextProvider>()
