package com.jalvolor.nearby.presentation.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ui.filter.FilterRowHeader
import app.resources3.ResourceIds

/**
 * Cached lambda functions for the NearbyFilterView component.
 */
internal object NearbyFilterLambdas {

    /**
     * First filter item header
     */
    val firstItemLambda: @Composable LazyItemScope.() -> Unit = @Composable {
        // Each header lambda is created once here, so lazy list items given it receive the same
        // instance on every recomposition.
        FilterRowHeader(ResourceIds.filterHeaderFirst)
    }

    /**
     * Second filter item header
     */
    val secondItemLambda: @Composable LazyItemScope.() -> Unit = @Composable {
        FilterRowHeader(ResourceIds.filterHeaderSecond)
    }

    /**
     * Third filter item header
     */
    val thirdItemLambda: @Composable LazyItemScope.() -> Unit = @Composable {
        FilterRowHeader(ResourceIds.filterHeaderThird)
    }
}
