package com.jalvolor.navigation.compose

import androidx.compose.runtime.Composable

/**
 * The deal products web view route's body (NavigationGraph.DealProductsWebViewCScreen calls it inside the
 * route's sub-DI, built from webviewModule): NavigationGraphComposables.composableLambda shows the web view
 * with its view model from that sub-DI's KodeinViewModelFactory.
 */
@Composable
fun DealProductsWebViewScreen() {
    NavigationGraphComposables.composableLambda()
}
