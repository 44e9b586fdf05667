/*
 * Registers DetailDescriptionViewModel in Kodein as a factory keyed by a SavedStateHandle, so each
 * lookup that supplies a handle builds a new view model around it. The public initializer imports
 * the private module into a caller's builder, which then runs declareBindings.
 */
package app.di.modules

import androidx.lifecycle.SavedStateHandle
import org.kodein.di.DI
import org.kodein.di.bindings.BindingDI
import org.kodein.di.factory
import org.kodein.type.generic
import app.ui.DetailDescriptionViewModel

/**
 * Imports the module that binds DetailDescriptionViewModel into a builder.
 */
val descriptionEditorModuleInitializer = { builder: DI.Builder -> builder.importModule() }

private val module = DI.Module("DescriptionEditorModule") {
    this.declareBindings()
}

/**
 * The false argument disallows overriding bindings that are already declared.
 */
private fun DI.Builder.importModule() = this.import(module, false)

private fun DI.Builder.declareBindings() {

    // The tag is the class's simple name, so lookups must pass that same tag.
    Bind(
        generic<DetailDescriptionViewModel>(),
        DetailDescriptionViewModel::class.java.simpleName,
        null
    ) with factory { state: SavedStateHandle ->
        this.createDescriptionEditor(state)
    }
}

private fun BindingDI<*>.createDescriptionEditor(state: SavedStateHandle): DetailDescriptionViewModel {
    return DetailDescriptionViewModel(state)
}
