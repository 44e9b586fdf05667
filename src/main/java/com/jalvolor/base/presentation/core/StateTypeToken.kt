package com.jalvolor.base.presentation.core

import org.kodein.type.TypeReference

/**
 * Kodein type token for [ViewModelInjectorFactory].
 */
class StateTypeToken : TypeReference<ViewModelInjectorFactory>()
