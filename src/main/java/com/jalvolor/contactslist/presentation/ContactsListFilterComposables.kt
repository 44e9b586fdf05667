/*
 * Holds four fixed composable lambdas, each drawing a FilterRowHeader for one of four section
 * header resource ids; their LazyItemScope receiver type matches the content shape of lazy list
 * items.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.resources3.ResourceIds
import ui.filter.FilterRowHeader

object ContactsListFilterComposables {

    /**
     * Kept as vals in an object, so each lambda is created once and the same instance is reused on
     * every composition.
     */
    private val FilterLambda43: @Composable LazyItemScope.() -> Unit =
        { FilterRowHeader(ResourceIds.firstFilterSectionHeader) }

    private val FilterLambda57: @Composable LazyItemScope.() -> Unit =
        { FilterRowHeader(id = ResourceIds.secondFilterSectionHeader) }

    private val FilterLambda72: @Composable LazyItemScope.() -> Unit =
        { FilterRowHeader(id = ResourceIds.thirdFilterSectionHeader) }

    private val FilterLambda87: @Composable LazyItemScope.() -> Unit =
        { FilterRowHeader(id = ResourceIds.fourthFilterSectionHeader) }
}
