/*
 * Captures the CallActionsProvider type for Kodein lookups through a TypeReference subclass.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.base.presentation.utils.CallActionsProvider
import org.kodein.type.TypeReference

class ResourceProviderTypeToken : TypeReference<CallActionsProvider>()
