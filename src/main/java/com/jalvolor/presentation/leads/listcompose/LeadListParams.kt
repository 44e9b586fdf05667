/*
 * Bundles the archive flag, optional filter, user and team ids, and a sort order defaulting to
 * DEFAULT_NEXT_ACTIVITY.
 */
package com.jalvolor.presentation.leads.listcompose

import com.jalvolor.models.LeadSortOrder

class LeadListParams(
    val isArchived: Boolean,
    val filterId: Long? = null,
    val userId: Long? = null,
    val teamId: Long? = null,
    val orderIndex: LeadSortOrder = LeadSortOrder.DEFAULT_NEXT_ACTIVITY,
)
