/*
 * Holds one composable lambda, created once with the object, that draws the placeholder block.
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object RequiredFieldsSingletons {
    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        renderPlaceholder()
    }
}
