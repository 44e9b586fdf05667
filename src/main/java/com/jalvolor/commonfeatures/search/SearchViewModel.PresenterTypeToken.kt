/*
 * Kodein type reference capturing CallActionsProvider as a generic type for dependency lookup.
 */
package com.jalvolor.commonfeatures.search

import com.jalvolor.base.presentation.utils.CallActionsProvider
import org.kodein.type.TypeReference

class PresenterTypeToken : TypeReference<CallActionsProvider>()
