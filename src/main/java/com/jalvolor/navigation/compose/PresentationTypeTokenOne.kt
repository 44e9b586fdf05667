/*
 * Subclassing TypeReference keeps KodeinViewModelFactory's generic type available to Kodein at
 * runtime.
 */
package com.jalvolor.navigation.compose

import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import org.kodein.type.TypeReference

class PresentationTypeTokenOne : TypeReference<KodeinViewModelFactory>()
