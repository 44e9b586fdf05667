package com.jalvolor.commonfeatures.search

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalvolor.R
import theme2.ComposeTheme

/**
 * The type chips under the search field (declared nowhere in the first commit; written from the
 * screen's call): one chip per entry of [buildSearchFilterTriples], the selected one being the
 * state's itemFilter; a tap sends SearchFilterChanged with the chip's type (null = all types).
 */
@Composable
fun SearchFilterRow(uiState: SearchState, onEvent: (SearchAction) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        buildSearchFilterTriples(
            withProjects = uiState.projectEnabled,
            withActivities = uiState.activitiesEnabled,
        ).forEach { (entity, label, icon) ->
            FilterChip(
                selected = uiState.itemFilter == entity,
                onClick = { onEvent(SearchAction.SearchFilterChanged(entity)) },
                label = { Text(stringResource(label)) },
                leadingIcon = {
                    Icon(painterResource(icon), contentDescription = null, modifier = Modifier.size(16.dp))
                },
            )
        }
    }
}

/** The line above a completed search's results. */
@Composable
fun SearchResultsHeader(uiState: SearchState) {
    Text(
        text = stringResource(R.string.search_results_header, uiState.searchResults.size),
        modifier = Modifier.padding(16.dp),
        color = ComposeTheme.colors.textSecondary,
        style = ComposeTheme.typography.label,
    )
}
