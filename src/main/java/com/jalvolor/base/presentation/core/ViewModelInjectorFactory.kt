package com.jalvolor.base.presentation.core

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import org.kodein.di.DirectDI
import org.kodein.type.erased
import org.kodein.type.generic

/**
 * Creates ViewModels from factories bound in the injector, tagged with the ViewModel's simple class name
 * and taking the [SavedStateHandle] as argument.
 */
class ViewModelInjectorFactory(
    private val injector: DirectDI,
    stateOwner: SavedStateRegistryOwner,
    defaultArgs: Bundle?
) : AbstractSavedStateViewModelFactory(stateOwner, defaultArgs) {

    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // Needs a factory bound from SavedStateHandle, tagged with the simple class name;
        // ViewModels sharing a simple name in different packages resolve the same tag.
        return injector.Factory(generic<SavedStateHandle>(), erased(modelClass), modelClass.simpleName).invoke(handle)
    }
}
