/*
 * Holds four composable lambdas, each drawing a FilterRowHeader with its own resource id. They are
 * typed as LazyItemScope extensions, so they can be passed straight in as lazy list item content.
 */
package com.jalvolor.presentation.leads.listcompose

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import app.resources3.ResourceIds
import ui.filter.FilterRowHeader

object LeadListFilterComposables {

    /**
     * Because these are vals in an object, each lambda is created once and the same instance is
     * reused on every call site.
     */
    val headerItemLambda: @Composable (LazyItemScope.() -> Unit) = {
        FilterRowHeader(ResourceIds.filterHeaderTitle)
    }

    val sectionItemLambda: @Composable (LazyItemScope.() -> Unit) = {
        FilterRowHeader(ResourceIds.filterSectionTitle)
    }

    val titleItemLambda: @Composable (LazyItemScope.() -> Unit) = {
        FilterRowHeader(ResourceIds.filterTitle)
    }

    val footerItemLambda: @Composable (LazyItemScope.() -> Unit) = {
        FilterRowHeader(ResourceIds.filterFooterTitle)
    }
}
