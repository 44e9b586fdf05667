/*
 * A distinct runtime type token for KodeinViewModelFactory, built the same way.
 */
package com.jalvolor.navigation.compose

import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import org.kodein.type.TypeReference

class PresentationTypeTokenTwo : TypeReference<KodeinViewModelFactory>()
