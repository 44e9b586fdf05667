/*
 * Builds the top area of the nearby screen from three parts: an icon-tab toolbar, a one-line bar
 * that lists the active filters, and a progress bar. NearbyToolbar draws these in that order
 * inside a Column. FilterBar gets its text from getActiveFilterLabels, which looks up each
 * selected value in the view model against its option list. The view model's state holders are
 * what the three parts share: switching tabs writes nearbyOverlay and clears markerCount.
 */
package com.jalvolor.nearby.presentation.view

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.jalvolor.uikit.compose.components.IconTabsState
import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel2
import icons.StringResources
import app.navigation.AppNavigator
import app.resources3.ResourceIds
import app.search.SearchTab
import app.theme.Icons
import theme2.ComposeTheme
import app.ui.toolbar.IconTabToolbar

@Composable
fun FilterBar(viewModel: NearbyViewModel2) {
    val labels = getActiveFilterLabels(viewModel)
    // When no selection matches an option, nothing is drawn, so the bar takes up no space.
    if (labels.isNotEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(ComposeTheme.colors.primary)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val text = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        fontWeight = FontWeight.Bold
                    )
                ) {
                    append("${StringResources.get(ResourceIds.filterBarTitle)}: ")
                }
                // With labels ["A", "B"], the text reads "<title>: A + B", and only the title part
                // is bold.
                append(labels.joinToString(" + "))
            }

            // Because maxLines is 1, a long list of labels stays on a single line.
            Text(
                text = text,
                modifier = Modifier,
                color = ComposeTheme.colors.onPrimary,
                maxLines = 1,
                style = ComposeTheme.typography.caption
            )
        }
    }
}

@Composable
fun NearbyToolbar(
    composeNavigator: AppNavigator,
    viewModel: NearbyViewModel2
) {
    val context = LocalOnBackPressedDispatcherOwner.current
    // The view model's state object is remembered itself, so assigning selectedOption writes
    // straight back into viewModel.nearbyOverlay.
    var selectedOption by remember { viewModel.nearbyOverlay }

    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
        IconTabToolbar(
            onNavigateBack = remember(context) {
                {
                   // If no dispatcher owner is provided, the null-safe calls make the back action
                   // do nothing.
                   context?.onBackPressedDispatcher?.onBackPressed()
                }
            },
            tabState = IconTabsState(
                listOf(
                    Icons.firstTabIcon,
                    Icons.secondTabIcon,
                    Icons.thirdTabIcon
                ), selected = selectedOption.index
            ),
            onTabSwitch = remember(viewModel) {
                { it: Int ->
                    viewModel.markerCount.value = null
                    // The tab index maps to SearchTab.entries by position, so the icon order must
                    // match the entry order. An index past the end of entries would throw.
                    selectedOption = SearchTab.entries[it]
                }
            }
        )

        FilterBar(viewModel)
        // The progress bar appears only while filterApplied is true.
        if (viewModel.filterApplied.value){
            MarkerProgressBar()
        }
    }
}

/** Collects the display names of the currently selected filter options, in display order. */
fun getActiveFilterLabels(viewModel: NearbyViewModel2): List<String> {
    // Each option list adds at most one label, in this fixed order: person suggestion, nearby
    // item, deal marker, then person marker.
    val labels = mutableListOf<String>()

    (viewModel.personSuggestions.value.find { (it.id == viewModel.organizationCount.value) } ?.takeIf {
        // A matching person suggestion whose key is "address" adds no label.
        it.key != "address"
    })?.name?.let { labels.add(it) }

    (viewModel.nearbyItems.value.find {
        // find takes the first matching item. If nothing matches, or the name is null, no label is
        // added.
        it.id == viewModel.lastUpdateTime.value
    })?.name?.let { labels.add(it) }

    (viewModel.dealMarkers.value.find { it.data == viewModel.dealCount.value })?.name?.let { labels.add(it) }

    (viewModel.personMarkers.value.find { it.data == viewModel.personCount.value })?.getName()?.let { labels.add(it) }

    return labels
}
