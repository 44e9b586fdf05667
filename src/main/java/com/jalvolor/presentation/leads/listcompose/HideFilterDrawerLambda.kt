/*
 * Suspend fun interface whose implementation only delegates to d() on the given DrawerState, with
 * no event sent afterwards.
 */
package com.jalvolor.presentation.leads.listcompose

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

fun interface HideFilterDrawerLambda {

    suspend fun invoke(scope: CoroutineScope)
}

class HideFilterDrawerRefImpl(private val filterDrawer: DrawerState) : HideFilterDrawerLambda {
    override suspend fun invoke(scope: CoroutineScope) = filterDrawer.d()
}
