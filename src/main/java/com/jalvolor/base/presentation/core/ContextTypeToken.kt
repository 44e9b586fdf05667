package com.jalvolor.base.presentation.core

import org.kodein.type.TypeReference

/**
 * Kodein type token for [KodeinViewModelFactory].
 */
class ContextTypeToken : TypeReference<KodeinViewModelFactory>()
