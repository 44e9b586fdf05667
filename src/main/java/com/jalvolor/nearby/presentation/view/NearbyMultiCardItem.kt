/*
 * Renders one row of a lazy list for a location search result, drawing an icon beside weighted
 * text in a clickable row tinted per item. The search result, navigator and view model are fixed
 * at construction and shared by every row, and renderItem extends LazyItemScope, so it can only be
 * called inside a lazy list item block.
 */
package com.jalvolor.nearby.presentation.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel2
import app.navigation.AppNavigator
import app.search.LocationSearchResult
import theme2.ComposeTheme

/**
 * Handles rendering of individual items in the multi-list card
 */
internal class NearbyMultiCardItem(
    private val locationSearchResult: LocationSearchResult,
    private val appNavigator: AppNavigator,
    private val nearbyViewModel: NearbyViewModel2
) {

    /**
     * Renders a single item in the multi-list card
     */
    @Composable
    fun LazyItemScope.renderItem(index: Int) {
        // An index past the end renders nothing instead of throwing, so index 5 on a 3-item list
        // returns before any UI is emitted.
        val item = locationSearchResult.items.getOrNull(index) ?: return

        // Divider for all items except first
        if (index != 0) {
            // Index 0 skips this, so n rows get n-1 dividers between them.
            HorizontalDivider(
                color = ComposeTheme.colors.divider,
                thickness = 0.5.dp
            )
        }

        // Modifier order matters here: clickable comes before background and padding, so the whole
        // padded area responds to taps and is filled with the item's color.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = {
                        navigateToItem(appNavigator, item)
                    }
                )
                .background(
                    color = getCardBackgroundColor(item)
                )
                .padding(horizontal = 12.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon container
            MultiListIcon(
                searchResult = locationSearchResult,
                item = item,
                nearbyViewModel = nearbyViewModel
            )

            // Text content
            Column(
                modifier = Modifier
                    .weight(
                        weight = 1f
                    )
                    .padding(start = 14.dp)
            ) {
                // The enclosing column is weighted 1f, so this text takes all width left after the
                // icon.
                MultiListText(item)
            }
        }
    }
}
