/*
 * Holds one shared lazy-list item lambda that emits a 100 dp tall spacer, so every caller reuses
 * the same lambda instance.
 */
package com.jalvolor.commonfeatures.businesscard.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object BusinessCardDuplicateScreenSingletons {
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(100.dp))
    }
}
