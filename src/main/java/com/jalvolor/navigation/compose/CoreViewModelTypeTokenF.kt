package com.jalvolor.navigation.compose

import com.jalvolor.base.presentation.core.CoreViewModel

import org.kodein.type.TypeReference

/**
 * Subclassing TypeReference keeps the CoreViewModel type visible at runtime despite erasure.
 */
class CoreViewModelTypeTokenF : TypeReference<CoreViewModel>()
