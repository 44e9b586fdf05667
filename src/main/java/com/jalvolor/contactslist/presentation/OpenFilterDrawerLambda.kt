package com.jalvolor.contactslist.presentation

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

/**
 * Named lambda for opening the filter drawer.
 */
internal class OpenFilterDrawerLambda(private val filterDrawer: DrawerState) {
    /**
     * DrawerState.open() suspends until the open animation ends, so this must be called from a
     * coroutine.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        filterDrawer.open()
    }
}
