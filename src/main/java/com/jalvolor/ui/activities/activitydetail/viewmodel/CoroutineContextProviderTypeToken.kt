/*
 * Subclasses Kodein's TypeReference so the CoroutineContextProvider type is captured for injection
 * lookups.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import id.CoroutineContextProvider
import org.kodein.type.TypeReference

class CoroutineContextProviderTypeToken : TypeReference<CoroutineContextProvider>()
