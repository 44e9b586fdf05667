/*
 * Type token naming CoroutineContextProvider for Kodein through its supertype argument.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import id.CoroutineContextProvider
import org.kodein.type.TypeReference

class IdTypeToken() : TypeReference<CoroutineContextProvider>()
