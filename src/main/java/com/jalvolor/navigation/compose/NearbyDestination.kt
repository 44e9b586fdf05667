package com.jalvolor.navigation.compose

import Ie.d_2
import Ie.x_2
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.navigation.AppNavigator
import com.jalvolor.nearby.presentation.screen.NearbyCScreen
import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel
import m2.A_2
import m2.o0_2
import org.kodein.di.DI
import org.kodein.di.e_2
import org.kodein.type.JVMTypeToken
import org.kodein.type.u_2
import app.router.screen.Screen
import theme.findActivity

class NearbyDestination(
    private val moduleFactory: (Screen) -> DI.g_2,
    private val navController: o0_2,
) {
    @Composable
    fun Show(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        val args = A_2.a(navBackStackEntry, Screen.NearbyScreen::class)
        x_2.d(false, null, getComposeModuleFromModule(moduleFactory(args), null)) {
            val activity = LocalContext.current.findActivity() as AppCompatActivity
            val navigator = AppNavigator(
                activity = activity,
                navController = navController,
                di = d_2.d(),
            )

            // The view model factory is resolved from DI by its generic type token
            val di = e_2.j(d_2.d()).c()
            val typeToken = u_2.e(NearbyViewModelTypeToken().superType) as JVMTypeToken<KodeinViewModelFactory>

            val factory: ViewModelProvider.Factory = di
                .g(org.kodein.type.d_2(typeToken, KodeinViewModelFactory::class.java), null) as ViewModelProvider.Factory

            val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
            }
            val destination = Destination(
                navigator = navigator,
                viewmodel = viewModel(
                    modelClass = NearbyViewModel::class,
                    viewModelStoreOwner = viewModelStoreOwner,
                    key = null,
                    factory = factory,
                    extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory)
                        viewModelStoreOwner.defaultViewModelCreationExtras
                    else
                        CreationExtras.Empty,
                ),
                args = args,
            )
            NearbyCScreen(destination.navigator, destination.viewmodel)
        }
    }
}
