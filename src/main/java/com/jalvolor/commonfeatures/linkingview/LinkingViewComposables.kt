/*
 * Holds two reusable lazy-list item contents, each drawing a linking subtitle from a different
 * resource id.
 */
package com.jalvolor.commonfeatures.linkingview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.resources3.ResourceIds

object LinkingViewComposables {

    /**
     * Kept as lambda values so callers can pass them straight to a lazy list item.
     */
    val firstItemContent: @Composable LazyItemScope.() -> Unit = {
        LinkingSubtitle(ResourceIds.M2)
    }

    val secondItemContent: @Composable LazyItemScope.() -> Unit = {
        LinkingSubtitle(ResourceIds.L2)
    }
}
