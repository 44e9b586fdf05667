/*
 * Renders the lead-only detail rows in two blocks: a top block with labels, owner, visibility and
 * email BCC, and a bottom block with creation and update dates. Each public entry point takes a
 * nullable LeadFieldUiModel and shows an 8 dp full-width spacer when it is null; otherwise it
 * delegates to a content composable. Rows are disabled when the lead is archived or deleted. Label
 * and visibility actions leave as CustomFieldEvent values through onEvent, while the email action
 * writes straight to the clipboard.
 */
package com.jalvolor.customfield.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.list.FieldItem
import app.ui.list.LabelRowLead
import app.lead2.Lead
import app.lead2.LeadLabel
import com.jalvolor.common.util.ClipboardUtils
import com.jalvolor.customfield.viewmodel.CustomFieldEvent
import com.jalvolor.customfield.viewmodel.LeadFieldUiModel
import com.jalvolor.uikit.util.getVisibleToLabel
import com.jalvolor.uikit.util.getVisibleToResId
import strings.Strings as StringResources

//region Fields Top (Labels, Owner, Visibility, Email)
@Composable
fun LeadSpecificFieldsTop(leadUiModel: LeadFieldUiModel?, onEvent: (CustomFieldEvent) -> Unit) {
    // The let block returns the composable's Unit, which is non-null, so the spacer renders only
    // when leadUiModel itself is null.
    leadUiModel?.let {
        LeadSpecificFieldsContentTop(leadUiModel, onEvent)
    } ?: Spacer(modifier = Modifier.fillMaxWidth().height(8.dp))
}

@Composable
fun LabelsField(leadUiModel: LeadFieldUiModel, lead: Lead?, labels: List<LeadLabel>?, onEvent: (CustomFieldEvent) -> Unit) {
    // Keeps only labels whose jalvolorId is in the lead's labelIds. For example, labels with ids
    // 1, 2 and 3 and labelIds [2] leave just label 2. A null lead or null labelIds fails the
    // comparison with true and drops every label, and a null labels list stays null.
    val filteredLabels = labels?.filter { lead?.labelIds?.contains(it.jalvolorId) == true }

    LabelRowLead(
        labels = filteredLabels,
        onLabelsClicked = { onEvent(CustomFieldEvent.LabelClickedEvent) },
        modifier = Modifier.fillMaxWidth(),
        enabled = !leadUiModel.isArchivedOrDeleted
    )
}

@Composable
fun LeadSpecificFieldsContentTop(leadUiModel: LeadFieldUiModel, onEvent: (CustomFieldEvent) -> Unit) {
    // The context is read here during composition because the clipboard callback runs later,
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    Column {
        LabelsField(leadUiModel, leadUiModel.lead, leadUiModel.labels, onEvent)

        FieldItem(
            title = stringResource(StringResources.owner),
            value = leadUiModel.ownerName.let {
                // A null or empty owner name shows the "no owner" string instead of a blank value.
                if (it.isNullOrEmpty()) stringResource(StringResources.noOwner) else it
            },
            onValueChange = {},
            enabled = !leadUiModel.isArchivedOrDeleted
        )

        // Visibility is editable only when the user may change it and the lead is active. A value
        // change sends VisibleToClicked instead of editing in place, and a null visibleTo is
        // passed as -1 to both the label and the icon lookup.
        FieldItem(
            title = stringResource(StringResources.visibleTo),
            value = getVisibleToLabel(leadUiModel.lead.visibleTo ?: -1),
            onValueChange = { onEvent(CustomFieldEvent.VisibleToClicked) },
            enabled = leadUiModel.userCanChangeVisibility && !leadUiModel.isArchivedOrDeleted,
            drawableIcon = getVisibleToResId(leadUiModel.lead.visibleTo ?: -1)
        )

        FieldItem(
            title = stringResource(StringResources.emailBcc),
            value = leadUiModel.lead.emailBCC,
            onValueChange = {},
            enabled = !leadUiModel.isArchivedOrDeleted,
            onSuffixClicked = {
                ClipboardUtils.copyTextToClipboard(leadUiModel.lead.emailBCC, context)
            }
        )
    }
}
//endregion

//region Fields Bottom (Creation date and modification date)
@Composable
fun LeadSpecificFieldsBottom(leadUiModel: LeadFieldUiModel?) {
    leadUiModel?.let {
        LeadSpecificFieldsContentBottom(leadUiModel)
    } ?: Spacer(modifier = Modifier.fillMaxWidth().height(8.dp))
}

@Composable
fun LeadSpecificFieldsContentBottom(leadUiModel: LeadFieldUiModel) {
    Column {
        // The creation-date row is left out when no formatted date exists, while the update-time
        // row is always shown.
        if (leadUiModel.formattedCreationDate != null) {
            FieldItem(
                title = stringResource(StringResources.creationDate),
                value = leadUiModel.formattedCreationDate,
                onValueChange = {},
                enabled = !leadUiModel.isArchivedOrDeleted
            )
        }
        FieldItem(
            title = stringResource(StringResources.updateTime),
            value = leadUiModel.formattedUpdateTime,
            onValueChange = {},
            enabled = !leadUiModel.isArchivedOrDeleted
        )
    }
}
//endregion
