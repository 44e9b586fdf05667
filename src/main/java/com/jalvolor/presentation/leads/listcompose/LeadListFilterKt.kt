/*
 * Builds the full-screen filter panel for the lead list and turns every tap into a LeadListAction
 * passed to onEvent. The header sits above a LazyColumn with rows for Everyone, users, teams, and
 * then private and public saved filters. Each row calls ApplyFilter with at most one non-null
 * argument: user id first, filter id second, team id third. Choosing one kind of selection
 * therefore clears the other two.
 */
package com.jalvolor.presentation.leads.listcompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import theme2.ComposeTheme
import ui.filter.EveryoneRow
import ui.filter.FilterHeader
import ui.filter.PrivatePublicFilterRow
import ui.filter.TeamFieldRow
import ui.filter.UserFieldRow

/**
 * Stateless: it draws only from state, so a selection shows here only after the handler of onEvent
 * updates selectedUser, selectedFilter or selectedTeam.
 */
@Composable
internal fun LeadListFilter(
    state: LeadListUiState,
    onEvent: (LeadListAction) -> Unit
) {

    // Only vertical system-bar insets are applied, so the header and the last rows clear the
    // status and navigation bars while the width stays edge to edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeTheme.colors.background)
            .padding(WindowInsets.systemBars.only(WindowInsetsSides.Vertical).asPaddingValues()),
        horizontalAlignment = Alignment.Start
    ) {
        // Reset sends the same all-null ApplyFilter as the Everyone row, and dismiss asks for the
        // panel to close with OpenFilter(false).
        FilterHeader(
            onDismissFilterClick = {
                onEvent(LeadListAction.OpenFilter(false))
            },
            onResetFilterClick = {
                onEvent(LeadListAction.ApplyFilter(null, null, null))
            }
        )

        // weight(1f) gives the list whatever height the header leaves, so the rows scroll beneath
        // a fixed header.
        LazyColumn(
            modifier = Modifier
                .background(ComposeTheme.colors.background)
                .fillMaxWidth()
                .weight(1f)
        ) {
            item(content = LeadListFilterComposables.sectionItemLambda)
            item {
                // Highlighted only when all three selections are null, as after reset.
                EveryoneRow(
                    selected = state.selectedUser == null && state.selectedFilter == null && state.selectedTeam == null,
                    onEveryoneClick = { onEvent(LeadListAction.ApplyFilter(null, null, null)) }
                )
            }

            state.userFields.forEach { user ->
                item {
                    UserFieldRow(user, state.selectedUser) { userId ->
                        onEvent(LeadListAction.ApplyFilter(userId, null, null))
                    }
                }
            }

            // The team heading is added only when at least one team row follows.
            if (state.teamFields.isNotEmpty()) {
                item(content = LeadListFilterComposables.footerItemLambda)
                state.teamFields.forEach { team ->
                    item {
                        TeamFieldRow(
                            entity = team,
                            selectedEntityId = state.selectedTeam
                        ) { teamId ->
                            onEvent(LeadListAction.ApplyFilter(null, null, teamId))
                        }
                    }
                }
            }

            // Filters are split on isPrivate, so each one appears in exactly one group: private
            // first, then public.
            if (state.filterFields.any { it.isPrivate }) {
                item(content = LeadListFilterComposables.headerItemLambda)

                state.filterFields.filter { it.isPrivate }.forEach { filter ->
                    item {
                        // The filter id goes in the second argument, which clears any user or team
                        // selection.
                        PrivatePublicFilterRow(filter, state.selectedFilter) { filterId ->
                            onEvent(LeadListAction.ApplyFilter(null, filterId, null))
                        }
                    }
                }
            }

            if (state.filterFields.any { !it.isPrivate }) {
                item(content = LeadListFilterComposables.titleItemLambda)

                state.filterFields.filter { !it.isPrivate }.forEach { filter ->
                    item {
                        PrivatePublicFilterRow(filter, state.selectedFilter) { filterId ->
                            onEvent(LeadListAction.ApplyFilter(null, filterId, null))
                        }
                    }
                }
            }
        }

    }
}
