/*
 * Screen state; the default emptyFlow never emits, so the deal list stays undrawn.
 */
package com.jalvolor.commonfeatures.expecteddeals

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import app.deals.models.DealFocusSubModel

data class ExpectedDealsState(
    val deals: Flow<List<DealFocusSubModel>> = emptyFlow(),
)
