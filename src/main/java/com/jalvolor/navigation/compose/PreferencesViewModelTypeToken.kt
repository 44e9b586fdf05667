/*
 * A Kodein type reference that captures the KodeinViewModelFactory generic type.
 */
package com.jalvolor.navigation.compose

import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import org.kodein.type.TypeReference

class PreferencesViewModelTypeToken : TypeReference<KodeinViewModelFactory>()
