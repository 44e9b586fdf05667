/*
 * Holds four fixed composable lambdas, each drawing a filter section header row with its own title
 * resource, for use as items in a lazy list.
 */
package com.jalvolor.pipeline.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ui.filter.FilterRowHeader
import app.resources3.ResourceIds

internal object PipelineFilterComposables {

    /**
     * Stored as properties, so each access returns the same lambda instance.
     */
    val filterLambda44: @Composable LazyItemScope.() -> Unit = { FilterRowHeader(ResourceIds.firstFilterSectionTitle) }

    val filterLambda70: @Composable LazyItemScope.() -> Unit = { FilterRowHeader(ResourceIds.secondFilterSectionTitle) }

    val filterLambda85: @Composable LazyItemScope.() -> Unit = { FilterRowHeader(ResourceIds.thirdFilterSectionTitle) }

    val filterLambda100: @Composable LazyItemScope.() -> Unit = { FilterRowHeader(ResourceIds.fourthFilterSectionTitle) }
}
