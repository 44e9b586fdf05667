package com.jalvolor.commonfeatures.linkingview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import com.jalvolor.models.SearchResult
import theme2.ComposeTheme
import kotlin.Unit
import androidx.compose.ui.unit.dp

/**
 * Renders a single item of the search results in the linking lazy column.
 * Places a horizontal divider between consecutive items and delegates
 * the item content to [LinkingListContent].
 *
 * -[linkingState] The state object representing the current UI of the linking screen.
 * -[onAction] The callback function used to process user interactions such as selecting an item.
 */
internal class LinkingLazyColumnPersonItems(
    private val linkingState: LinkingState,
    private val onAction: (LinkingViewAction) -> Unit
) {
    /**
     * Renders the item at the provided [index].
     * The function retrieves the [SearchResult] from [LinkingState.searchResults]
     * and prepends a horizontal divider if the item is not the first in the list.
     *
     * -[index]: Integer position of the item within the search results.
     */
    @Composable
    public fun drawItem(scope: LazyItemScope, index: Int) {
        // This reads searchResults, not suggestedList. An index beyond its end draws nothing
        // instead of throwing.
        val item: SearchResult? = linkingState.searchResults.getOrNull(index)

        if (item != null) {
            // Draw a divider only if the item is not the first in the list.
            if (index != 0) {
                // It uses the same 0.5dp thickness and border color as the deal list, so both
                // lists render alike.
                HorizontalDivider(
                    thickness = 0.5.dp,
                    color = ComposeTheme.colors.border
                )
            }

            // The whole linkingState is passed on, so the content can read more than this single
            // item.
            LinkingListContent(item, linkingState = linkingState, onAction)
        }
    }
}
