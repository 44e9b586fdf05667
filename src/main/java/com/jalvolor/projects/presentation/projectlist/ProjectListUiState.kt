/*
 * Holds the project list screen state. The three selected ids have the same nullable types as
 * ApplyFilter's fields. By default the filter panel starts closed, with empty user and filter
 * lists and no labels.
 */
package com.jalvolor.projects.presentation.projectlist

import app.customfield2.CustomField
import com.jalvolor.models.Filter
import com.jalvolor.models.User

data class ProjectListUiState(
    val filterOpened: Boolean = false,
    val isConnected: Boolean,
    val activeFolder: Int,
    val selectedUser: Long?,
    val selectedFilter: Long?,
    val selectedTeam: Long?,
    val userFields: List<User> = emptyList(),
    val filterFields: List<Filter> = emptyList(),
    val labels: CustomField? = null
)
