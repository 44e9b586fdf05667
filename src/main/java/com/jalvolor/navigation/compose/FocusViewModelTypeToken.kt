/*
 * Declares a Kodein type reference whose generic argument is KodeinViewModelFactory.
 */
package com.jalvolor.navigation.compose

import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import org.kodein.type.TypeReference

class FocusViewModelTypeToken : TypeReference<KodeinViewModelFactory>()
