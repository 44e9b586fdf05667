package com.jalvolor.base.presentation.core

import androidx.lifecycle.ViewModel
import org.kodein.type.TypeReference

/**
 * Subclassing TypeReference captures ViewModel as a type token for Kodein lookups.
 */
class ViewModelTypeToken : TypeReference<ViewModel>()
