/*
 * Registers one shared CardWebViewModel in a Kodein module and exposes initializer, a builder
 * extension that imports that module into whichever container runs it.
 */
package app.di.modules2

import webview.CardWebUtils
import webview.CardWebViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance
import org.kodein.di.singleton

private val salesAssistantModule: DI.Module = DI.Module(
	"SalesAssistantModule",
	allowSilentOverride = false,
	init = { declareSalesAssistantBindings(this) },
)

val initializer = fun DI.Builder.() {
	importSalesAssistantModule(this)
}

private fun importSalesAssistantModule(builder: DI.Builder) {
	builder.import(salesAssistantModule)
}

private fun declareSalesAssistantBindings(module: DI.Builder) {

	// A singleton binding: the first lookup builds the view model, and later lookups in the same
	// container reuse it.
	module.bind<CardWebViewModel>(
		tag = CardWebViewModel::class.java.simpleName,
	) with module.singleton { createSalesAssistant(this) }
}


private fun createSalesAssistant(
	scope: NoArgBindingDI<Any>
): CardWebViewModel {
	val container = scope.directDI
	// Resolved on the first lookup. Kodein fails that lookup if the container has no CardWebUtils
	// binding.
	val api: CardWebUtils = container.instance()
	return CardWebViewModel(
		utils = api,
	)
}
