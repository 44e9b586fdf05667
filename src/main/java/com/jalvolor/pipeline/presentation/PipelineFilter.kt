/*
 * Renders the pipeline filter screen: a header, then a lazy list of choices built from the view
 * model's user, team and filter lists. Selection lives in three view model values (selectedUserId,
 * selectedTeamId, selectedFilterId), of which each row click sets one and clears the other two
 * before calling viewModel.onCreate(). The "everyone" choice is the state where all three are
 * null.
 */
package com.jalvolor.pipeline.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme2.ComposeTheme
import ui.filter.EveryoneRow
import ui.filter.FilterHeader
import ui.filter.PrivatePublicFilterRow
import ui.filter.TeamFieldRow
import ui.filter.UserFieldRow

@Composable
fun PipelineFilter(viewModel: PipelineViewModel) {
    // Pads only for the horizontal and bottom navigation bar insets, so the top edge gets no inset
    // padding.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = ComposeTheme.colors.background)
            .padding(
                WindowInsets.navigationBars
                    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                    .asPaddingValues()
            )
    ) {
        // Dismiss is routed to viewModel.onPause() and reset to viewModel.onResume().
        FilterHeader(
            onDismissFilterClick = { viewModel.onPause() },
            onResetFilterClick = { viewModel.onResume() },
        )

        // weight(1f) gives the list whatever height the header leaves inside the Column.
        LazyColumn(
            modifier = Modifier
                .background(color = ComposeTheme.colors.background)
                .fillMaxWidth()
                .weight(1f)
        ) {
            buildFilterList(viewModel, this)
        }
    }
}

/**
 * Adds items in fixed order: a leading item, everyone, users, teams, private filters, then
 * non-private filters; each fixed item from PipelineFilterComposables comes just before its
 * section.
 */
private fun buildFilterList(viewModel: PipelineViewModel, lazyColumn: LazyListScope) {
    lazyColumn.item(content = PipelineFilterComposables.filterLambda44)

    lazyColumn.item {
        // True only when no user, team or filter is selected, e.g. after pressing this row itself.
        val selected = viewModel.selectedUserId.value == null &&
            viewModel.selectedTeamId.value == null &&
            viewModel.selectedFilterId.value == null
        // Clearing all three ids and then calling onCreate() returns to the unfiltered state.
        EveryoneRow(selected = selected) {
            viewModel.selectedUserId.value = null
            viewModel.selectedFilterId.value = null
            viewModel.selectedTeamId.value = null
            viewModel.onCreate()
        }
    }

    viewModel.userList.value.forEach {
        lazyColumn.item {
            // The id is read inside the item, so each row compares its own entry against the
            // current user selection.
            val selectedId = viewModel.selectedUserId.value
            UserFieldRow(it, selectedId) { stageId ->
                viewModel.selectedUserId.value = stageId
                viewModel.selectedFilterId.value = null
                viewModel.selectedTeamId.value = null
                // The three ids are updated before onCreate() runs, so it sees the new selection.
                viewModel.onCreate()
            }
        }
    }

    // The fixed item before the teams is added only when there is at least one team; an empty list
    // adds nothing.
    if (viewModel.teamList.value.isNotEmpty()) {
        lazyColumn.item(content = PipelineFilterComposables.filterLambda70)

        viewModel.teamList.value.forEach {
            lazyColumn.item {
                val selectedId = viewModel.selectedTeamId.value
                TeamFieldRow(it, selectedId) { userId ->
                    viewModel.selectedTeamId.value = userId
                    viewModel.selectedFilterId.value = null
                    viewModel.selectedUserId.value = null

                    viewModel.onCreate()
                }
            }
        }
    }

    // Filters are split by isPrivate; with two private and no other filters, this section gets its
    // fixed item plus two rows and the next section is skipped entirely.
    if (viewModel.filterList.value.any { it.isPrivate }) {
        lazyColumn.item(content = PipelineFilterComposables.filterLambda85)

        viewModel.filterList.value.filter { it.isPrivate }.forEach {
            lazyColumn.item {
                val selectedId = viewModel.selectedFilterId.value
                PrivatePublicFilterRow(it, selectedId) { pipelineId ->
                    viewModel.selectedFilterId.value = pipelineId
                    viewModel.selectedTeamId.value = null
                    viewModel.selectedUserId.value = null

                    viewModel.onCreate()
                }
            }
        }
    }

    // Non-private filters share selectedFilterId with private ones, so at most one filter row of
    // either kind matches.
    if (viewModel.filterList.value.any { !it.isPrivate }) {
        lazyColumn.item(content = PipelineFilterComposables.filterLambda100)

        viewModel.filterList.value.filter { !it.isPrivate }.forEach {
            lazyColumn.item {
                val selectedId = viewModel.selectedFilterId.value
                PrivatePublicFilterRow(it, selectedId) { pipelineId ->
                    viewModel.selectedFilterId.value = pipelineId
                    viewModel.selectedTeamId.value = null
                    viewModel.selectedUserId.value = null

                    viewModel.onCreate()
                }
            }
        }
    }
}
