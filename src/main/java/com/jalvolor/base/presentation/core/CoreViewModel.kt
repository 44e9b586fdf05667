package com.jalvolor.base.presentation.core

/**
 * The DI-bound view model factory under the name its callers use: the activities and fragments bind one
 * [KodeinViewModelFactory] in their own DI and hand it to ViewModelProvider as [CoreViewModel].
 */
typealias CoreViewModel = KodeinViewModelFactory
