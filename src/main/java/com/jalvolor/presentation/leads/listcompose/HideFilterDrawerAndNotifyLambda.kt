/*
 * Pairs a drawer step with a list refresh request behind a suspend fun interface that callers run
 * from a coroutine.
 */
package com.jalvolor.presentation.leads.listcompose

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

fun interface HideFilterDrawerAndNotifyLambda {

    suspend fun invoke(scope: CoroutineScope)
}

// Hides the drawer first, then reports the refresh event.
class HideFilterDrawerAndNotifyImpl(
    private val filterDrawer: DrawerState,
    private val onEvent: (LeadListAction) -> Unit
) : HideFilterDrawerAndNotifyLambda {
    override suspend fun invoke(scope: CoroutineScope) {
        // The calls run in sequence, so OnRefresh is sent only after d() returns, and an exception
        // from it skips the refresh.
        filterDrawer.d()
        onEvent(LeadListAction.OnRefresh)
    }
}
