package com.jalvolor.base.presentation.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.kodein.di.DirectDI
import org.kodein.type.erased

class KodeinViewModelFactory(private val injector: DirectDI) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Looks up by erased class, tagged with its simple name, so each ViewModel needs a binding
        // under that tag.
        return injector.Instance(erased(modelClass), modelClass.simpleName)
    }
}
