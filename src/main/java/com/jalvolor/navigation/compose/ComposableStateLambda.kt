/*
 * Renders the deal products web view destination by decoding the Screen.DealProductsWebView route
 * from the back stack entry and passing its dealLocalId to showDealProductsWebViewScreen.
 */
package com.jalvolor.navigation.compose

import androidx.navigation.toRoute
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable

import androidx.navigation.NavBackStackEntry

import app.router.screen.Screen

class ComposableStateLambda {

    @Composable
    fun ComposableState(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        val screen = navBackStackEntry.toRoute<Screen.DealProductsWebView>() as Screen.DealProductsWebView
        showDealProductsWebViewScreen(screen.dealLocalId)
    }
}
