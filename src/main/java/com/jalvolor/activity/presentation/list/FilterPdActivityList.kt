/*
 * Holds the filter choices for the activity list and, inside composition, turns them into display
 * labels in a fixed order: user, status, type, timeline.
 */
package com.jalvolor.activity.presentation.list

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import resources.ArrayResourceIds
import app.resources3.ResourceIds

data class FilterPdActivityList(
    val type: String? = null,
    val timeline: Long? = null,
    val userId: Long? = null,
    val userName: String? = null,
    val typeName: String? = null,
    val status: Boolean? = false,
) {
    @Composable
    fun getFilterLabel(selectedUserId: Long): List<String> {
        val isAllUsers = userId == null
        val isSelectedUser = userId != null && userId == selectedUserId
        // No user label when the filter already points at the selected user
        val userLabel = if (isAllUsers || !isSelectedUser) {
            if (isAllUsers) {
                stringResource(ResourceIds.allUsersLabel)
            } else {
                userName
            }
        } else {
            null
        }
        val timelineNames = stringArrayResource(
            ArrayResourceIds.timelineOptions
        )

        // Three states: true gives the done label, false (the default) gives no label, and null
        // gives the all-statuses label.
        val status = if (this.status == true) {
            stringResource(ResourceIds.statusDoneLabel)
        } else if (this.status == false) {
            null
        } else {
            stringResource(ResourceIds.statusAllLabel)
        }

        return listOfNotNull(
            userLabel,
            status,
            typeName,
            if (timeline != null) {
                timelineNames[timeline!!.toInt()]
            } else {
                null
            }
        )
    }
}
