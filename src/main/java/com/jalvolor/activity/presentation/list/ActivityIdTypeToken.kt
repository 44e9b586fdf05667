/*
 * Captures the full CoroutineContextProvider type for Kodein's generic type lookup.
 */
package com.jalvolor.activity.presentation.list

import id.CoroutineContextProvider
import org.kodein.type.TypeReference

class ActivityIdTypeToken : TypeReference<CoroutineContextProvider>() {
}
