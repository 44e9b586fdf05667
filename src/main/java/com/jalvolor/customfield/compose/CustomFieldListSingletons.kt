/*
 * Holds one lazy-list item body, created once inside this object and reused on every use, which
 * renders only a blank Spacer 72 dp tall.
 */
package com.jalvolor.customfield.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object CustomFieldListSingletons {

    val content: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(72.dp))
    }
}
