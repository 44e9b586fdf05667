/*
 * Type token carrying CallActionsProvider as the generic type for Kodein.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.base.presentation.utils.CallActionsProvider
import org.kodein.type.TypeReference

class PresentationUtilsTypeToken : TypeReference<CallActionsProvider>()
