/*
 * Draws the sort option at a list index as a radio row whose text comes from describe(context).
 * The row is selected when its name equals the current order's name, and a click reports that
 * option's name through SortOptionClickLambda.
 */
package com.jalvolor.presentation.leads.listcompose

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jalvolor.models.LeadSortOrder
import com.jalvolor.uikit.compose.components.JalvolorRadioButtonWithTextToggle

class SortOptionItemsLambda(
    private val items: List<LeadSortOrder>,
    private val context: Context,
    private val currentSortOrder: LeadSortOrder,
    private val onSortOptionClick: (String) -> Unit,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // Throws if index is outside items, so the list's item count must equal items.size.
        val sortOrder = items[index]
        val title = sortOrder.describe(context)
        val selected = sortOrder.name == currentSortOrder.name

        JalvolorRadioButtonWithTextToggle(
            text = title,
            isSelected = selected,
            onClick = {
                SortOptionClickLambda(onSortOptionClick, sortOrder).reportSortOption()
            },
        )
    }
}
