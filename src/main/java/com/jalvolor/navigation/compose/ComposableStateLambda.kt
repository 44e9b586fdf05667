package com.jalvolor.navigation.compose

import androidx.compose.animation.d_2
import androidx.compose.runtime.Composable

import m2.A_2
import m2.z_2

import app.router.screen.Screen

class ComposableStateLambda {

    @Composable
    fun ComposableState(scope: d_2, navBackStackEntry: z_2) {
        val screen = A_2.a(navBackStackEntry, Screen.DealProductsWebView::class) as Screen.DealProductsWebView
        // Only the deal's local id is passed on to the web view screen.
        showDealProductsWebViewScreen(screen.dealLocalId)
    }
}
