/*
 * Gives the three product routes the same ProductViewModel lookup. List, details and edit are
 * chained by pushing Screen.ProductDetails and then Screen.ProductEdit with the value each screen
 * reports, and every back action pops the stack.
 */
package com.jalvolor.navigation.compose

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.router.screen.Screen
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.products.presentation.ProductDetailsCScreen
import com.jalvolor.products.presentation.ProductEditCScreen
import com.jalvolor.products.presentation.ProductListCScreen
import com.jalvolor.products.presentation.ProductViewModel
import org.kodein.di.compose.localDI
import org.kodein.di.direct
import org.kodein.di.instance

/** The product routes of NavigationGraph.productDestinations: each screen with the view model of its sub-DI. */
@Composable
fun ProductListScreen(navController: NavHostController, screen: Screen.ProductList) {
    // The list's callback value goes straight into Screen.ProductDetails. Back pops this route.
    ProductListCScreen(productViewModel(), navController::popBackStack) { navController.navigate(Screen.ProductDetails(it)) }
}

@Composable
fun ProductDetailsScreen(navController: NavHostController, screen: Screen.ProductDetails) {
    ProductDetailsCScreen(productViewModel(), navController::popBackStack) { navController.navigate(Screen.ProductEdit(it)) }
}

@Composable
fun ProductEditScreen(navController: NavHostController, screen: Screen.ProductEdit) {
    // Both callbacks pop one entry, so either way out of the edit screen returns to the screen it
    // was pushed from.
    ProductEditCScreen(productViewModel(), navController::popBackStack, navController::popBackStack)
}

/**
 * The view model is looked up by class in the LocalViewModelStoreOwner, so the routes share one
 * instance only if they compose under the same owner.
 */
@Composable
private fun productViewModel(): ProductViewModel =
    viewModel<ProductViewModel>(factory = localDI().direct.instance<KodeinViewModelFactory>())
