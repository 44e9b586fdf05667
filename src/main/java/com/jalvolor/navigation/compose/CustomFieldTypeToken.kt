package com.jalvolor.navigation.compose

import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import org.kodein.type.TypeReference

/**
 * Subclassed so superType keeps KodeinViewModelFactory as a generic type that typeToken can read at
 * runtime.
 */
class CustomFieldTypeToken : TypeReference<KodeinViewModelFactory>()
