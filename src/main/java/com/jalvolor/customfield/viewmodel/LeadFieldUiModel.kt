/*
 * Display data for one lead: the record, its labels, preformatted date strings, the owner name,
 * and visibility and archive flags.
 */
package com.jalvolor.customfield.viewmodel

import app.lead2.Lead
import app.lead2.LeadLabel

data class LeadFieldUiModel(
    val lead: Lead,
    val labels: List<LeadLabel>?,
    val formattedCreationDate: String?,
    val formattedUpdateTime: String?,
    val userCanChangeVisibility: Boolean,
    val ownerName: String?,
    val isArchivedOrDeleted: Boolean,
)
