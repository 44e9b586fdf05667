/*
 * Holds the lead-list screen state: flags, sort order, the selected user, filter and team ids, and
 * their option lists; copy() derives updated states.
 */
package com.jalvolor.presentation.leads.listcompose

import app.customfield2.CustomField
import com.jalvolor.models.Filter
import com.jalvolor.models.LeadSortOrder
import com.jalvolor.models.Team
import com.jalvolor.models.User

/**
 * Flags, sort order and selected ids have no defaults and must be passed; option lists start empty
 * and labels starts null.
 */
data class LeadListUiState(
    val filterOpened: Boolean = false,
    val canAddLeads: Boolean,
    val isConnected: Boolean,
    val isArchive: Boolean,
    val sortingAscending: Boolean,
    val sortingSheetVisible: Boolean = false,
    val currentSortOrder: LeadSortOrder,
    val selectedUser: Long?,
    val selectedFilter: Long?,
    val selectedTeam: Long?,
    val userFields: List<User> = emptyList(),
    val teamFields: List<Team> = emptyList(),
    val filterFields: List<Filter> = emptyList(),
    val labels: CustomField? = null,
    val archiveSupported: Boolean = false,
)
