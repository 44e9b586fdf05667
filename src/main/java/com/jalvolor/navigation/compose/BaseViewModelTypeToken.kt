/*
 * Declares a Kodein type reference that captures the generic type KodeinViewModelFactory.
 */
package com.jalvolor.navigation.compose

import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import org.kodein.type.TypeReference

class BaseViewModelTypeToken : TypeReference<KodeinViewModelFactory>()
