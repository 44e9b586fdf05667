package com.jalvolor.base.presentation.core

import org.kodein.di.DI

/**
 * Implemented by components that contribute their own Kodein bindings through getDiBinding.
 */
interface DiBindingProvider {
    fun getDiBinding(): DI.Module
}
