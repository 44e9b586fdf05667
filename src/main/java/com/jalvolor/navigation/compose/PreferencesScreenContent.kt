package com.jalvolor.navigation.compose

import Ie.d_2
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
import com.jalvolor.preferences.presentation.ui.PreferencesCallingScreen
import com.jalvolor.preferences.presentation.viewmodel.PreferencesViewModel
import m2.l0_2
import m2.o0_2
import org.kodein.di.e_2
import org.kodein.type.JVMTypeToken
import org.kodein.type.u_2
import app.router.screen.Screen
import theme.findActivity

class PreferencesScreenContent(
    private val navController: o0_2,
    private val screen: Screen,
    private val key: l0_2,
    private val analytics: AnalyticsFacade,
    private val preferencesNavController: o0_2,
) {

    @Composable
    fun Content() {
        val activity = LocalContext.current.findActivity() as AppCompatActivity
        val navigator = AppNavigator(
            activity = activity,
            navController = navController,
            di = d_2.d(),
        )

        // The view model factory is resolved from DI by its generic type token
        val di = e_2.j(d_2.d()).c()
        val typeToken = u_2.e(PreferencesViewModelTypeToken().superType) as JVMTypeToken<KodeinViewModelFactory>

        val factory: ViewModelProvider.Factory = di
            .g(org.kodein.type.d_2(typeToken, KodeinViewModelFactory::class.java), null) as ViewModelProvider.Factory

        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }

        val destination = Destination(
            navigator = navigator,
            viewmodel = viewModel(
                modelClass = PreferencesViewModel::class,
                viewModelStoreOwner = viewModelStoreOwner,
                key = null,
                factory = factory,
                extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory)
                    viewModelStoreOwner.defaultViewModelCreationExtras
                else
                    CreationExtras.Empty,
            ),
            args = screen,
        )

        val tc = remember(analytics, destination) {
            PreferencesTrackingCoroutine(analytics, destination, null)
        }
        LaunchedEffect(key, tc)

        PreferencesCallingScreen(
            navController = preferencesNavController,
            useCaseContext = (destination.args as Screen.PreferencesCalling).openedFromContext,
            viewModel = destination.viewmodel,
        )
    }
}
