/*
 * Opens the filter drawer, suspending until its opening animation completes.
 */
package com.jalvolor.activity.presentation.list

import androidx.compose.material3.DrawerState

class OpenFilterDrawerAction(
    private val filterDrawer: DrawerState
) {
    suspend fun run() = filterDrawer.open()
}
