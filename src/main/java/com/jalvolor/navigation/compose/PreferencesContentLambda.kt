package com.jalvolor.navigation.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.navigation.AppNavigator
import com.jalvolor.preferences.presentation.ui.PreferencesScreen
import com.jalvolor.preferences.presentation.viewmodel.PreferencesViewModel3

import di.localDi

import m2.o0_2

import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

import app.router.screen.Screen

import util.findActivity

/**
 * Builds the preferences content, using two controllers: one for app routes and one for nested
 * preferences routes.
 */
class PreferencesContentLambda(
    private val navController: o0_2,
    private val screen: Screen,
    private val preferencesNavController: o0_2,
) {

    @Composable
    fun PreferencesContent() {
        // Throws ClassCastException when the hosting activity is not an AppCompatActivity.
        val activity = LocalContext.current.findActivity() as AppCompatActivity
        val appNavigator = AppNavigator(activity, navController, localDi())
        // The view model factory is resolved from the DI container
        val coreViewModelToken = typeToken(CoreViewModelTypeTokenD().superType) as JVMTypeToken<KodeinViewModelFactory>
        // The cast throws ClassCastException if the KodeinViewModelFactory binding is not a
        // ViewModelProvider.Factory.
        val factory = org.kodein.di.e_2.j(localDi()).c()
            .g(org.kodein.type.d_2(coreViewModelToken, KodeinViewModelFactory::class.java), null) as ViewModelProvider.Factory
        // Fails immediately when the composition provides no ViewModelStoreOwner.
        val owner = e1.b_2.a.c()
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        // The owner's own creation extras are preferred, so any owner state reaches the factory.
        val extras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            d1.a_2.b_2.c
        }
        val viewModel = e1.d_2.b(PreferencesViewModel3::class, owner, null, factory, extras)
        val destination = Destination(appNavigator, viewModel, screen)
        // The nested controller drives in-screen navigation, separate from navController.
        PreferencesScreen(preferencesNavController, destination.viewmodel)
    }
}
