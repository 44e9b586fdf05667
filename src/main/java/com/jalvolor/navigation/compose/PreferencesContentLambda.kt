/*
 * Composes the preferences destination. An AppNavigator is made from the activity, the outer nav
 * controller and the ambient DI. A PreferencesViewModel3 is fetched through the DI-provided
 * factory and scoped to the current ViewModelStoreOwner. PreferencesScreen then receives the
 * separate preferencesNavController and the view model, not the navigator held by Destination. The
 * caller must supply localDI() and a ViewModelStoreOwner in the composition.
 */
package com.jalvolor.navigation.compose

import org.kodein.type.generic
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import org.kodein.di.direct
import org.kodein.di.compose.localDI
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.navigation.AppNavigator
import com.jalvolor.preferences.presentation.ui.PreferencesCScreen as PreferencesScreen
import com.jalvolor.preferences.presentation.viewmodel.PreferencesViewModel3


import androidx.navigation.NavHostController


import app.router.screen.Screen

import app.theme.findActivity

class PreferencesContentLambda(
    private val navController: NavHostController,
    private val screen: Screen,
    private val preferencesNavController: NavHostController,
) {

    @Composable
    fun PreferencesContent() {
        // Throws ClassCastException when the activity found from the context is not an
        // AppCompatActivity.
        val activity = LocalContext.current.findActivity() as AppCompatActivity
        val appNavigator = AppNavigator(activity, navController, localDI())
        // The view model factory is resolved from the DI container
        val coreViewModelToken = generic<KodeinViewModelFactory>()
        // The cast throws ClassCastException if the KodeinViewModelFactory binding is not a
        // ViewModelProvider.Factory.
        val factory = localDI().direct.directDI
            .Instance(coreViewModelToken, null) as ViewModelProvider.Factory
        // A view model needs a store to live in, so a missing owner stops composition here.
        val owner = LocalViewModelStoreOwner.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        // Owners with a default factory pass their default creation extras on to the factory; any
        // other owner gets CreationExtras.Empty.
        val extras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        // A null key means one PreferencesViewModel3 per store, reused across recompositions; the
        // factory is called only on first creation.
        val viewModel = viewModel(modelClass = PreferencesViewModel3::class, viewModelStoreOwner = owner, key = null, factory = factory, extras = extras)
        val destination = Destination(appNavigator, viewModel, screen)
        // Navigation inside the preferences screen goes through preferencesNavController, while
        // navController only feeds the AppNavigator.
        PreferencesScreen(preferencesNavController, destination.viewmodel)
    }
}
