/*
 * Captures LabelRepository as a Kodein generic type reference.
 */
package com.jalvolor.person.presentation.details

import labels.LabelRepository
import org.kodein.type.TypeReference

/**
 * Its superType yields the LabelRepository type.
 */
class LabelTypeToken : TypeReference<LabelRepository>()
