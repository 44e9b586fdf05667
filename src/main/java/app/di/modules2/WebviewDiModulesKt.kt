/*
 * Registers a DealProductsWebViewModel tagged with its class's simple name and rebuilt on each
 * lookup. It receives the container's di and the deal local id captured when webviewModule is
 * called.
 */
package app.di.modules2

import org.kodein.di.bindings.NoArgBindingDI
import com.jalvolor.products.presentation.webview.DealProductsWebViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider

// Bindings applied inside the caller's DI builder.
fun webviewModule(dealLocalId: Long): DI.Builder.() -> Unit = {
    registerWebview(dealLocalId)
}

private fun DI.Builder.registerWebview(dealLocalId: Long) {
    bind<DealProductsWebViewModel>(tag = DealProductsWebViewModel::class.java.simpleName) with provider {
        createWebview(dealLocalId)
    }
}

private fun NoArgBindingDI<*>.createWebview(dealLocalId: Long): DealProductsWebViewModel =
    DealProductsWebViewModel(di = this.di, dealLocalId = dealLocalId)
