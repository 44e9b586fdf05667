/*
 * Suspend fun interface whose implementation calls DrawerState.open() and returns once that
 * suspending call completes.
 */
package com.jalvolor.presentation.leads.listcompose

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

fun interface ShowFilterDrawerLambda {

    suspend fun invoke(scope: CoroutineScope)
}

class ShowFilterDrawerRefImpl(private val filterDrawer: DrawerState) : ShowFilterDrawerLambda {
    override suspend fun invoke(scope: CoroutineScope) = filterDrawer.open()
}
