/*
 * Subclass of TypeReference that keeps the LocaleManager type readable at runtime for Kodein.
 */
package com.jalvolor.focus.presentation.viewmodel

import com.jalvolor.utils.LocaleManager
import org.kodein.type.TypeReference

class FocusTypeToken07 : TypeReference<LocaleManager>()
