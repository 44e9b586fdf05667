package com.jalvolor.navigation.compose

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.products.presentation.webview.DealProductsWebView
import com.jalvolor.products.presentation.webview.DealProductsWebViewModel

import org.kodein.di.compose.localDI
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * The KodeinViewModelFactory instance serves as the view model factory, so the DI reached through localDI
 * must bind KodeinViewModelFactory.
 */
internal object NavigationGraphComposables {

    /**
     * Shows the deal products web view, its view model created through the factory bound in the local DI.
     */
    val composableLambda: @Composable () -> Unit = {
        DealProductsWebView(viewModel<DealProductsWebViewModel>(factory = localDI().direct.instance<KodeinViewModelFactory>()))
    }
}
