/*
 * Captures the full CoroutineContextProvider type as a Kodein type token.
 */
package com.jalvolor.commonfeatures.requiredfields

import id.CoroutineContextProvider
import org.kodein.type.TypeReference

class KodeinTypeTokenG : TypeReference<CoroutineContextProvider>()
