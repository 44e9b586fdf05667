/*
 * Closes the filter drawer, suspending until its closing animation completes.
 */
package com.jalvolor.activity.presentation.list

import androidx.compose.material3.DrawerState

class CloseFilterDrawerAction(
    private val filterDrawer: DrawerState
) {
    suspend fun run() = filterDrawer.close()
}
