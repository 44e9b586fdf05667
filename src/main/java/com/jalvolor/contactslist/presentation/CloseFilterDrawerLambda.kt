package com.jalvolor.contactslist.presentation

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

/**
 * Named lambda for closing the filter drawer.
 */
internal class CloseFilterDrawerLambda(private val filterDrawer: DrawerState) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // close() suspends until the close animation ends; cancelling the calling coroutine stops
        // it partway.
        filterDrawer.close()
    }
}
