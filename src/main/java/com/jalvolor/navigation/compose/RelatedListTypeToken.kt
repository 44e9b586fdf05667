package com.jalvolor.navigation.compose

import com.jalvolor.base.presentation.core.CoreViewModel
import org.kodein.type.TypeReference

/**
 * Subclassed so superType keeps CoreViewModel as a generic type that typeToken can read at
 * runtime.
 */
class RelatedListTypeToken : TypeReference<CoreViewModel>()
