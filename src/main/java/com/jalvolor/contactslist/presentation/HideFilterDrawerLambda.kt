package com.jalvolor.contactslist.presentation

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

/**
 * Named lambda that also closes the filter drawer.
 */
internal class HideFilterDrawerLambda(private val filterDrawer: DrawerState) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Same effect as CloseFilterDrawerLambda; both call close() on the same drawer state.
        filterDrawer.close()
    }
}
