/*
 * Connects the shared fields-list screen contract to the custom-field list. show looks up a
 * ViewModelProvider.Factory in the Kodein container of the current composition, gets an
 * EntityCustomFieldViewModel through it, and renders CustomFieldsListScreen with the caller's
 * navigator and list state.
 */
package com.jalvolor.customfield.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalvolor.base.presentation.core.CoreViewModel
import com.jalvolor.customfield.viewmodel.EntityCustomFieldViewModel
import com.jalvolor.uikit.compose.ui.FieldsListScreen as FieldsListUi
import org.kodein.di.compose.localDI
import app.navigation.AppNavigator
import org.kodein.di.direct
import org.kodein.di.instance

class FieldsListUiImpl : FieldsListUi {
    @Composable
    override fun show(navigator: AppNavigator, lazyListState: LazyListState) {
        val container = localDI()
        // The factory comes from the DI container because viewModel below needs it to construct
        // EntityCustomFieldViewModel.
        val factory: ViewModelProvider.Factory = container.direct.instance<CoreViewModel>()
        // viewModel scopes the instance to the current ViewModelStoreOwner, so recompositions
        // reuse one instance instead of building a new one.
        val vm: EntityCustomFieldViewModel = viewModel(factory = factory)

        CustomFieldsListScreen(
            navigator = navigator,
            viewModel = vm,
            listState = lazyListState,
        )
    }
}
