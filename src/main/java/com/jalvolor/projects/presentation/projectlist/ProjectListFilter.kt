/*
 * Renders the project list's filter panel: a header with dismiss and reset actions above a
 * scrolling list of choices built from ProjectListUiState. Each choice is reported through onEvent
 * as ProjectListEvent.ApplyFilter with user, filter and team arguments, and each row sets at most
 * one of them and nulls the rest, so picking one kind of choice clears the others. The panel keeps
 * no state of its own; highlighting is read back from state.selectedUser, state.selectedFilter and
 * state.selectedTeam. Filter fields are split by isPrivate into two labelled sections, each shown
 * only when it has entries.
 */
package com.jalvolor.projects.presentation.projectlist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ui.filter.EveryoneRow
import ui.filter.FilterHeader
import ui.filter.PrivatePublicFilterRow
import ui.filter.UserFieldRow
import theme2.ComposeTheme

/**
 * Filter overlay component for project list filtering.
 * Displays everyone, user, private and public filter options.
 *
 * @param state Current UI state containing filter data
 * @param onEvent Callback to emit filter events
 */
@Composable
fun ProjectListFilter(
    state: ProjectListUiState,
    onEvent: (ProjectListEvent) -> Unit
) {
    // Bottom padding comes from the navigation bar insets so the last rows are not drawn under the
    // system navigation bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.background)
            .padding(WindowInsets.navigationBars.only(WindowInsetsSides.Bottom).asPaddingValues())
    ) {
        // Reset sends the same all-null ApplyFilter as the "Everyone" row, so after a reset the
        // "Everyone" row shows as selected.
        FilterHeader(
            onDismissFilterClick = { onEvent(ProjectListEvent.OpenFilter(false)) },
            onResetFilterClick = {
                onEvent(ProjectListEvent.ApplyFilter(null, null, null))
            }
        )
        // weight(1f) makes the list take only the Column height left below the header, so the
        // header stays fixed while the list scrolls.
        LazyColumn(
            modifier = Modifier
                .background(ComposeTheme.colors.background)
                .fillMaxHeight()
                .weight(1f),
            content = buildFilterItems(state, onEvent)
        )
    }
}

/**
 * Builds all filter items for the LazyColumn.
 */
private fun buildFilterItems(
    state: ProjectListUiState,
    onEvent: (ProjectListEvent) -> Unit
): LazyListScope.() -> Unit = {
    // Title
    item(content = ProjectListFilterSingletons.filterTitleContent)

    // "Everyone" option
    item {
        // True only when user, filter and team are all null; any single non-null selection turns
        // it off.
        val isEveryoneSelected = state.selectedUser == null &&
            state.selectedFilter == null &&
            state.selectedTeam == null

        EveryoneRow(
            selected = isEveryoneSelected,
            onEveryoneClick = {
                onEvent(ProjectListEvent.ApplyFilter(null, null, null))
            }
        )
    }

    // User fields
    state.userFields.forEach { user ->
        item {
            // Choosing a user passes null for filter and team, so any earlier filter or team
            // choice is dropped.
            UserFieldRow(
                userField = user,
                selectedEntityId = state.selectedUser,
                onEntityClick = { selected ->
                    onEvent(ProjectListEvent.ApplyFilter(selected, null, null))
                }
            )
        }
    }

    // Private filters section
    if (state.filterFields.any { it.isPrivate }) {
        // The label is added only when at least one private filter exists, so no empty section
        // heading appears.
        item(content = ProjectListFilterSingletons.filterLabelContent)

        state.filterFields.filter { it.isPrivate }.forEach { filter ->
            item {
                // Filter choices pass null for user and team, keeping only one active selection at
                // a time.
                PrivatePublicFilterRow(
                    filter = filter,
                    selectedFilterId = state.selectedFilter,
                    onFilterSelection = { selected ->
                        onEvent(ProjectListEvent.ApplyFilter(null, selected, null))
                    }
                )
            }
        }
    }

    // Public filters section
    if (state.filterFields.any { !it.isPrivate }) {
        // Same guard as the private section, applied to fields whose isPrivate is false.
        item(content = ProjectListFilterSingletons.filterActionContent)

        state.filterFields.filter { !it.isPrivate }.forEach { filter ->
            item {
                // Public rows send the same event shape as private rows, and both sections compare
                // against state.selectedFilter.
                PrivatePublicFilterRow(
                    filter = filter,
                    selectedFilterId = state.selectedFilter,
                    onFilterSelection = { selected ->
                        onEvent(ProjectListEvent.ApplyFilter(null, selected, null))
                    }
                )
            }
        }
    }
}
