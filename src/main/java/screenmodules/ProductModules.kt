/*
 * Builds one Kodein module per product screen. Each binds ProductViewModel under the same
 * simple-name tag through a provider, so every lookup creates a new view model; the modules differ
 * only in the product id they pass.
 */
package screenmodules

import app.router.screen.Screen
import com.jalvolor.products.presentation.ProductViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider

/** The product catalogue's view model, tagged with its simple name as KodeinViewModelFactory looks it up. */
fun productListDi(args: Screen.ProductList) = DI.Module("ProductList") {
    // The list shows no single product, so productId is null and args goes unread.
    bind<ProductViewModel>(ProductViewModel::class.java.simpleName) with provider { ProductViewModel(di, productId = null) }
}

fun productDetailsDi(args: Screen.ProductDetails) = DI.Module("ProductDetails") {
    bind<ProductViewModel>(ProductViewModel::class.java.simpleName) with provider { ProductViewModel(di, args.productId) }
}

fun productEditDi(args: Screen.ProductEdit) = DI.Module("ProductEdit") {
    bind<ProductViewModel>(ProductViewModel::class.java.simpleName) with provider { ProductViewModel(di, args.productId) }
}
