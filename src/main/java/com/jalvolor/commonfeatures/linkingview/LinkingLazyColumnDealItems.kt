package com.jalvolor.commonfeatures.linkingview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import com.jalvolor.models.SearchResult
import theme2.ComposeTheme
import kotlin.Unit
import androidx.compose.ui.unit.dp

/**
 * Renders a single item of the suggested list in the linking lazy column.
 *
 * Places a divider between consecutive items and delegates the item content to
 * [LinkingListContent].
 *
 * -[linkingState] The state of the linking screen holding the suggested list.
 * -[onAction] The callback used to handle user interactions like item clicks.
 */
internal class LinkingLazyColumnDealItems(
    private val linkingState: LinkingState,
    private val onAction: (LinkingViewAction) -> Unit
) {
    /**
     * Renders the item at [index] of [LinkingState.suggestedList], if there is one.
     * Every item but the first is preceded by a horizontal divider in the theme's border color.
     *
     * -[index] : The position of the item within the suggested list.
     */
    @Composable
    public fun drawItem(scope: LazyItemScope, index: Int) {
        // getOrNull draws nothing for an index past the end of suggestedList, instead of throwing.
        val item: SearchResult? = linkingState.suggestedList.getOrNull(index)

        if (item != null) {
            // The divider sits above every item except index 0. So n items get n - 1 dividers, for
            // example 3 items give 2.
            if (index != 0) {
                HorizontalDivider(
                    thickness = 0.5.dp,
                    color = ComposeTheme.colors.border
                )
            }
            // The item content comes from the same LinkingListContent used for person search
            // results. Only the source list differs.
            LinkingListContent(item, linkingState = linkingState, onAction)
        }
    }
}
