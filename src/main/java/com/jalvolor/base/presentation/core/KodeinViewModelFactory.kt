package com.jalvolor.base.presentation.core

import Ee.va_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.kodein.type.erased

class KodeinViewModelFactory(private val injector: va_2) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Looks up by erased class, tagged with its simple name, so each ViewModel needs a binding
        // under that tag.
        return injector.g(erased(modelClass), modelClass.simpleName) as T
    }
}
