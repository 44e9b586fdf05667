package com.jalvolor.repositories

import dispatch.CoroutineContextProvider
import org.kodein.type.TypeReference

/**
 * Kodein type token for CoroutineContextProvider.
 */
private class IdentityProviderTypeToken : TypeReference<CoroutineContextProvider>()
