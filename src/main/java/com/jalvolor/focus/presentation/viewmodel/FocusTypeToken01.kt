/*
 * Subclass of TypeReference that keeps the HomeSectionType type argument readable at runtime for
 * Kodein.
 */
package com.jalvolor.focus.presentation.viewmodel

import com.jalvolor.models.HomeSectionType
import org.kodein.type.TypeReference

class FocusTypeToken01 : TypeReference<HomeSectionType>()
