/*
 * Kodein type token for CoroutineContextProvider, captured by subclassing TypeReference.
 */
package com.jalvolor.focus.presentation.viewmodel

import coroutines.CoroutineContextProvider
import org.kodein.type.TypeReference

class FocusTypeToken08 : TypeReference<CoroutineContextProvider>()
