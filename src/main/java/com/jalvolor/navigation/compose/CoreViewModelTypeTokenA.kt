package com.jalvolor.navigation.compose

import com.jalvolor.base.presentation.core.KodeinViewModelFactory

import org.kodein.type.TypeReference

/**
 * Subclassing TypeReference keeps the KodeinViewModelFactory type visible at runtime despite erasure.
 */
class CoreViewModelTypeTokenA : TypeReference<KodeinViewModelFactory>()
