/*
 * Declares a Kodein type reference that captures KodeinViewModelFactory as its generic type.
 */
package com.jalvolor.navigation.compose

import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import org.kodein.type.TypeReference

class TaskDetailsViewModelTypeToken : TypeReference<KodeinViewModelFactory>()
