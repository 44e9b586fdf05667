/*
 * Renders the sales list screen as a lazy item, creating its view model through a factory resolved
 * from the composition's Kodein container.
 */
package com.jalvolor.deal.presentation.saleslist

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import org.kodein.di.compose.localDI
import ui.lazyitems.LazyItemRenderer
import app.navigation.AppNavigator
import org.kodein.di.direct
import org.kodein.di.instance

class SalesListUIImpl : LazyItemRenderer {

    @Composable
    override fun render(navigator: AppNavigator, lazyListState: LazyListState) {
        val di = localDI()
        // The factory comes from the DI container found in the current composition, so render must
        // run where that container is provided.
        val factory = di.direct.instance<KodeinViewModelFactory>()
        SalesListCScreen(
            navigator = navigator,
            viewModel = viewModel(factory = factory),
            lazyListState = lazyListState,
        )
    }

}
