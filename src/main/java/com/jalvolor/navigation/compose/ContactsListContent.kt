/*
 * Renders the contacts list for one Screen.ContactsList route. It resolves the host activity,
 * builds an AppNavigator and gets a ContactsListViewModel2 from the KodeinViewModelFactory bound
 * in the current DI, then hands both to ContactsListCScreen. Both lookups go through localDI(), so
 * this must be composed inside the subDI scope that ContactsListDestination opens.
 */
package com.jalvolor.navigation.compose

import org.kodein.di.compose.localDI
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.contactslist.presentation.ContactsListCScreen
import com.jalvolor.contactslist.presentation.ContactsListViewModel2
import com.jalvolor.navigation.AppNavigator
import androidx.navigation.NavHostController
import org.kodein.di.direct
import org.kodein.di.instance
import app.router.screen.Screen
import app.theme.findActivity

/**
 * Builds the contacts list screen from a ContactsListViewModel2 held with this route in a Destination.
 */
class ContactsListContent(
    private val navController: NavHostController,
    private val screen: Screen.ContactsList,
) {

    /**
     * viewModel() returns the instance the current ViewModelStoreOwner already holds, so the
     * factory runs only on first use, while a new AppNavigator is built on every call.
     */
    @Composable
    fun renderContent() {
        // create CustomFieldItemState
        val context = LocalContext.current
        // The host must be an AppCompatActivity; any other activity type makes this cast throw
        // ClassCastException.
        val activity = context.findActivity() as AppCompatActivity

        // CustomFieldItemState (declared nowhere) = Destination: the route's navigator, view model and screen
        val customFieldItemState = Destination(
            navigator = AppNavigator(activity, navController, localDI()),
            viewmodel = viewModel<ContactsListViewModel2>(factory = localDI().direct.instance<KodeinViewModelFactory>()),
            args = screen
        )

        ContactsListCScreen(
            composeNavigator = customFieldItemState.navigator,
            viewModel = customFieldItemState.viewmodel,
        )
    }
}
