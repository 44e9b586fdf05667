package com.jalvolor.navigation.compose

import org.kodein.di.compose.localDI
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import com.jalvolor.deal.presentation.edit.DealEditCScreen
import com.jalvolor.deal.presentation.edit.DealEditViewModel2
import com.jalvolor.navigation.AppNavigator
import androidx.navigation.NavHostController
import org.kodein.di.direct
import org.kodein.di.instance
import app.router.screen.Screen
import app.theme.findActivity

/**
 * Builds the deal edit screen from a per-entry view model plus an activity-wide custom field view
 * model.
 */
class DealEditContent(
    private val navController: NavHostController,
    private val screen: Screen.DealEdit,
) {

    @Composable
    fun renderContent() {
        val context = LocalContext.current
        // Throws ClassCastException when the host activity is not an AppCompatActivity.
        val activity = context.findActivity() as AppCompatActivity

        // CustomFieldItemState (declared nowhere) = Destination: the route's navigator, view model and screen
        val customFieldItemState = Destination(
            navigator = AppNavigator(activity, navController, localDI()),
            viewmodel = viewModel<DealEditViewModel2>(factory = localDI().direct.instance<KodeinViewModelFactory>()),
            args = screen
        )
        // the custom field view model is scoped to the activity
        // Unlike viewModel() above, this instance lives in the activity's store, so every screen
        // in the activity gets the same one and it outlives this entry.
        val customFieldViewModel = ViewModelProvider(activity, localDI().direct.instance<KodeinViewModelFactory>())
            .get(CustomFieldViewModel::class.java)

        DealEditCScreen(
            composeNavigator = customFieldItemState.navigator,
            viewModel = customFieldItemState.viewmodel,
            viewModelCustomFields = customFieldViewModel,
        )
    }
}
