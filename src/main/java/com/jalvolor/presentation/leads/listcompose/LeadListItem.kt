/*
 * The leads list draws each lead with this composable. It shows the title, one contact line and a
 * comma-joined line of labels, and a click sends OpenLead through onEvent.
 */
package com.jalvolor.presentation.leads.listcompose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.lead2.Lead
import theme2.ComposeTheme

/**
 * One row of the leads list: the title, the linked person or organization, and the lead's labels.
 * A click opens the lead.
 */
@Composable
fun LeadListItem(
    lead: Lead,
    state: LeadListUiState,
    onEvent: (LeadListAction) -> Unit,
) {
    // The person's name is preferred. If there is no person, or the person's name is null, the
    // organization's name is used instead.
    val contact = lead.person?.name ?: lead.organization?.name
    // filterLeadLabels matches the lead against the labels in the list state, and labels whose
    // text is null are dropped.
    val labels = filterLeadLabels(lead, state.labels).mapNotNull { it.label }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.surface)
            .clickable { onEvent(LeadListAction.OpenLead(lead)) }
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Text(text = lead.title, color = ComposeTheme.colors.textPrimary, style = ComposeTheme.typography.bodyLStrong)
        // When there is no contact name and no label text, the item shows the title alone.
        if (contact != null) {
            Text(text = contact, color = ComposeTheme.colors.textPrimary, style = ComposeTheme.typography.bodyM)
        }
        if (labels.isNotEmpty()) {
            Text(text = labels.joinToString(", "), color = ComposeTheme.colors.accent, style = ComposeTheme.typography.bodyS)
        }
    }
}
