/*
 * Subclass of TypeReference that keeps the FocusRepository type readable at runtime for Kodein.
 */
package com.jalvolor.focus.presentation.viewmodel

import focusdata.FocusRepository
import org.kodein.type.TypeReference

class FocusTypeToken11 : TypeReference<FocusRepository>()
