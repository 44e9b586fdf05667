/*
 * Maps a visibility level to its icon and its label; only levels 1, 3, 5 and 7 have their own
 * entries, and any other value falls back to level 1.
 */
package com.jalvolor.uikit.util

import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.Composable
import app.theme.Icons
import app.resources3.ResourceIds

fun getVisibleToResId(id: Int): Int = when (id) {
    1 -> Icons.visibleToLevel1Icon
    3 -> Icons.visibleToLevel3Icon
    5 -> Icons.visibleToLevel5Icon
    7 -> Icons.visibleToLevel7Icon
    else -> Icons.visibleToLevel1Icon
}

@Composable
fun Int.getVisibleToLabel(): String = stringResource(
    when (this) {
        1 -> ResourceIds.visibleToLevel1
        3 -> ResourceIds.visibleToLevel3
        5 -> ResourceIds.visibleToLevel5
        7 -> ResourceIds.visibleToLevel7
        else -> ResourceIds.visibleToLevel1
    },
)
