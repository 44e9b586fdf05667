/*
 * Builds the contacts list filter panel: a full-width column with a header and, below it, a lazy
 * list of filter sections that is built from the view model's current state. The header's dismiss
 * and reset actions call applyFilters and clearFilters. The pipeline, user and activity selections
 * are mutually exclusive. Picking any row writes its id to one of pipelineFilterId, usersFilterId
 * or activityFilterId, sets the other two to null, and then calls refreshList. Each row gets the
 * current id from its own state so that it can show whether it is selected.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import resources.R
import ui.filter.FilterHeader
import ui.filter.FilterRowHeader
import ui.filter.PrivatePublicFilterRow
import ui.filter.TeamFieldRow
import ui.filter.UserFieldRow
import theme2.ComposeTheme

@Composable
internal fun ContactsListFilter(viewModel: ContactsListViewModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = ComposeTheme.colors.background)
            .padding(
                WindowInsets.systemBars
                    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                    .asPaddingValues()
            )
    ) {

        FilterHeader(
            onDismissFilterClick = { viewModel.applyFilters() },
            onResetFilterClick = { viewModel.clearFilters() }
        )

        // weight(1f) gives the list whatever height the header leaves in the column, so the list
        // scrolls inside the panel and does not push the header off screen.
        LazyColumn(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            content = {
                populateFilterList(
                    viewModel = viewModel,
                    lazyListScope = this
                )
            }
        )
    }
}

/**
 * Emits items into the given scope. Each state is read through .value while the items are built,
 * so a change to any of these states rebuilds the item set.
 */
private fun populateFilterList(viewModel: ContactsListViewModel, lazyListScope: LazyListScope) {

    with(lazyListScope) {
        // filter sections start with section headers
        item {
            // The pipeline header is added even when pipelinesState is empty. The users and
            // activity sections below appear only if they have rows.
            FilterRowHeader(R.string.pipeline)
        }
        viewModel.pipelinesState.value.forEach { filter ->
            item {
                // The click callback is remembered per item and keyed on viewModel, so
                // recomposition reuses it as long as the view model stays the same.
                UserFieldRow(
                    userField = filter,
                    selectedEntityId = viewModel.pipelineFilterId.value,
                    onEntityClick = remember(viewModel) {
                        { id: Long? ->
                            viewModel.apply {
                                // The id may be null. Clearing the other two ids before
                                // refreshList means the refresh runs with at most this one filter
                                // set.
                                pipelineFilterId.value = id
                                activityFilterId.value = null
                                usersFilterId.value = null
                                refreshList()
                            }
                        }
                    }
                )
            }
        }

        if (viewModel.filterUsers.value.isNotEmpty()) {
            item {
                FilterRowHeader(R.string.users)
            }
            viewModel.filterUsers.value.forEach { filter ->
                item {
                    TeamFieldRow(
                        entity = filter,
                        selectedEntityId = viewModel.usersFilterId.value,
                        onEntityClick = remember(viewModel) {
                            { id: Long? ->
                                viewModel.apply {
                                    usersFilterId.value = id
                                    activityFilterId.value = null
                                    pipelineFilterId.value = null
                                    refreshList()
                                }
                            }
                        }
                    )
                }
            }
        }

        // activitiesState is split on isPrivate into two sections. For example, flags [true,
        // false, true] give two rows under the first header and one under the second.
        if (viewModel.activitiesState.value.any { it.isPrivate }) {
            item {
                FilterRowHeader(R.string.activities_done)
            }
            // Rows in both activity sections write the same activityFilterId, so only one activity
            // row across the two sections can be selected.
            viewModel.activitiesState.value.filter { it.isPrivate }.forEach { filter ->
                item {
                    PrivatePublicFilterRow(
                        filter = filter,
                        selectedFilterId = viewModel.activityFilterId.value,
                        onFilterSelection = remember(viewModel) {
                            { id: Long? ->
                                viewModel.apply {
                                    activityFilterId.value = id
                                    usersFilterId.value = null
                                    pipelineFilterId.value = null
                                    refreshList()
                                }
                            }
                        }
                    )
                }
            }
        }
        if (viewModel.activitiesState.value.any { !it.isPrivate }) {
            item {
                FilterRowHeader(R.string.activities_undone)
            }
            viewModel.activitiesState.value.filter { !it.isPrivate }.forEach { filter ->
                item {
                    PrivatePublicFilterRow(
                        filter = filter,
                        selectedFilterId = viewModel.activityFilterId.value,
                        onFilterSelection = remember(viewModel) {
                            { id: Long? ->
                                viewModel.apply {
                                    activityFilterId.value = id
                                    usersFilterId.value = null
                                    pipelineFilterId.value = null
                                    refreshList()
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
