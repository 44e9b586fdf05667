/*
 * Holds three fixed composable lambdas with a LazyItemScope receiver, so a lazy list can reuse the
 * same instances as item content: two vertical spacers (16 dp and 8 dp) and a group footer.
 */
package com.jalvolor.projects.presentation.taskdetails

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import compose.components.groups.GroupFooter as renderGroupFooter

// Shared list item contents used by the task details screen.
internal object ProjectTaskComposableSingletons {
    val spacerLarge: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }
    /**
     * Calls the imported GroupFooter under its import alias renderGroupFooter.
     */
    val groupFooter: @Composable LazyItemScope.() -> Unit = {
        renderGroupFooter()
    }
    val spacerSmall: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(8.dp))
    }
}
