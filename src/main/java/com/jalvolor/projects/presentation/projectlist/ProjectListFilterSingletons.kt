/*
 * Holds three lazy-list item lambdas as properties of one object. Each draws the same
 * FilterRowHeader from a different string resource id, giving the title, label and action section
 * headers of the filter list. Each lambda is built once, and the same instance is returned on
 * every read.
 */
package com.jalvolor.projects.presentation.projectlist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.resources3.ResourceIds
import ui.filter.FilterRowHeader

internal object ProjectListFilterSingletons {
    val filterTitleContent: @Composable LazyItemScope.() -> Unit =
        {
            FilterRowHeader(
                titleId = ResourceIds.filterTitle
            )
        }

    val filterLabelContent: @Composable LazyItemScope.() -> Unit =
        {
            FilterRowHeader(
                titleId = ResourceIds.filterLabel
            )
        }

    val filterActionContent: @Composable LazyItemScope.() -> Unit =
        {
            FilterRowHeader(
                titleId = ResourceIds.filterAction
            )
        }
}
