/*
 * Renders the calling-preferences screen and runs tracking beside it. Content resolves an
 * AppNavigator and a view model factory from the ambient DI, without opening a child scope, and
 * gets PreferencesViewModel3 from the current ViewModelStoreOwner. It casts the stored screen to
 * its calling route and bundles everything into a Destination. A remembered
 * PreferencesTrackingCoroutine is started in a LaunchedEffect, while the screen composable
 * receives a separate preferences NavHostController, the route's openedFromContext and the view
 * model.
 */
package com.jalvolor.navigation.compose

import org.kodein.type.generic
import org.kodein.di.compose.localDI
import org.kodein.di.direct
import analytics.AnalyticsFacade
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.navigation.AppNavigator
import com.jalvolor.preferences.presentation.ui.PreferencesCallingCScreen
import com.jalvolor.preferences.presentation.viewmodel.PreferencesViewModel3
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import app.router.screen.Screen
import app.theme.findActivity

/**
 * navController drives the AppNavigator, while preferencesNavController goes to the screen itself.
 * key is used only as a LaunchedEffect key.
 */
class PreferencesScreenContent(
    private val navController: NavHostController,
    private val screen: Screen,
    private val key: NavGraphBuilder,
    private val analytics: AnalyticsFacade,
    private val preferencesNavController: NavHostController,
) {

    @Composable
    fun Content() {
        // The cast throws unless the context's activity is an AppCompatActivity.
        val activity = LocalContext.current.findActivity() as AppCompatActivity
        val navigator = AppNavigator(
            context = activity,
            navController = navController,
            di = localDI(),
        )

        // The view model factory is resolved from DI by its generic type token
        val di = localDI().direct.directDI
        val typeToken = generic<KodeinViewModelFactory>()

        // Resolution uses whatever DI the caller composes in, and throws if it has no untagged
        // binding.
        val factory: ViewModelProvider.Factory = di
            .Instance(typeToken, null) as ViewModelProvider.Factory

        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }

        // The args cast throws ClassCastException unless screen is a Screen.PreferencesCalling.
        val destination = Destination(
            navigator = navigator,
            viewmodel = viewModel(
                modelClass = PreferencesViewModel3::class,
                viewModelStoreOwner = viewModelStoreOwner,
                key = null,
                factory = factory,
                extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory)
                    viewModelStoreOwner.defaultViewModelCreationExtras
                else
                    CreationExtras.Empty,
            ),
            args = screen as Screen.PreferencesCalling,
        )

        // The tracker is rebuilt whenever analytics or destination is unequal to the previous
        // composition's value.
        val tc = remember(analytics, destination) {
            PreferencesTrackingCoroutine(analytics, destination)
        }
        // The effect's coroutine calls tc.run, restarts when key or tc changes, and is cancelled
        // when Content leaves composition.
        LaunchedEffect(key, tc) { tc.run() }

        // The screen uses the preferences controller, not the one given to the navigator.
        PreferencesCallingCScreen(
            navController = preferencesNavController,
            openedFromContext = destination.args.openedFromContext,
            viewModel = destination.viewmodel,
        )
    }
}
