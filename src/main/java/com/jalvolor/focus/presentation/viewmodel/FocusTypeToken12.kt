/*
 * Kodein type token capturing FocusCardSource through an empty subclass of TypeReference.
 */
package com.jalvolor.focus.presentation.viewmodel

import focusdata.FocusCardSource
import org.kodein.type.TypeReference

class FocusTypeToken12 : TypeReference<FocusCardSource>()
