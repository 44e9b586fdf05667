/*
 * Kodein type token capturing CoroutineContextProvider for generic-safe binding and lookup.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import id.CoroutineContextProvider
import org.kodein.type.TypeReference

internal class IdentifierMapperType : TypeReference<CoroutineContextProvider>()
