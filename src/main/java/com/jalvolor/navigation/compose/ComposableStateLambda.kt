package com.jalvolor.navigation.compose

import androidx.navigation.toRoute
import androidx.compose.animation.AnimatedContentScope as d_2
import androidx.compose.runtime.Composable

import androidx.navigation.NavBackStackEntry as z_2

import app.router.screen.Screen

class ComposableStateLambda {

    @Composable
    fun ComposableState(scope: d_2, navBackStackEntry: z_2) {
        val screen = navBackStackEntry.toRoute<Screen.DealProductsWebView>() as Screen.DealProductsWebView
        // Only the deal's local id is passed on to the web view screen.
        showDealProductsWebViewScreen(screen.dealLocalId)
    }
}
