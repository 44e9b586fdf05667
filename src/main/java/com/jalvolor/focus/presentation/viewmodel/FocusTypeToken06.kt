/*
 * Kodein type token capturing CallActionsProvider through an empty subclass of TypeReference.
 */
package com.jalvolor.focus.presentation.viewmodel

import com.jalvolor.base.presentation.utils.CallActionsProvider
import org.kodein.type.TypeReference

class FocusTypeToken06 : TypeReference<CallActionsProvider>()
