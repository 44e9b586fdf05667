package com.jalvolor.navigation.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.contactslist.presentation.ContactsListScreen
import com.jalvolor.contactslist.presentation.ContactsListViewModel2
import com.jalvolor.navigation.AppNavigator
import di.DiCompositionDirectDI
import m2.o0_2
import org.kodein.di.direct
import org.kodein.di.instance
import app.router.screen.Screen
import util.findActivity

/**
 * Builds the contacts list screen from a ContactsListViewModel2 wrapped in CustomFieldItemState
 * together with this route.
 */
class ContactsListContent(
    private val navController: o0_2,
    private val screen: Screen.ContactsList,
) {

    @Composable
    fun renderContent() {
        // create CustomFieldItemState
        val context = LocalContext.current
        // Throws if the host activity is not an AppCompatActivity.
        val activity = context.findActivity() as AppCompatActivity

        val customFieldItemState = CustomFieldItemState(
            appNavigator = AppNavigator(activity, navController, DiCompositionDirectDI()),
            coreViewModel = viewModel<ContactsListViewModel2>(factory = DiCompositionDirectDI().direct.instance<KodeinViewModelFactory>()),
            appointedScreenNav = screen
        )

        ContactsListScreen(
            coreContent = customFieldItemState.coreModel(),
            listViewModel = customFieldItemState.viewModel(),
        )
    }
}
