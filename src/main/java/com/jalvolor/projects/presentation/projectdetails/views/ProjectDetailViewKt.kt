/*
 * Lays out the editable project details screen as one scrolling list of title, description, status
 * buttons, person, organization, deals, stage, board, owner and custom fields, with a round main
 * button floating over its bottom edge. Every row reads from one ProjectDetailsUiState and reports
 * user actions only by passing ProjectDetailsEvent values to the shared onEvent callback, never by
 * changing state itself. Text edits build a changed project and send it as ChangeProject, while
 * the stage, board, owner, person, organization, deal and field rows only send events that open
 * pickers or other screens. The screen shows new data only when the caller recomposes it with a
 * new state.
 */
package com.jalvolor.projects.presentation.projectdetails.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.customfield2.CustomField
import app.htmltext.JalvolorRequiredTextField
import app.project.ProjectBoard
import app.project.ProjectPhase
import app.project.TaskStatus
import app.resources3.ResourceIds
import app.ui.list.FieldItem
import cells.EditRowWithBottomSheet
import com.jalvolor.common.util.ClipboardUtils
import com.jalvolor.models.DealStatus
import com.jalvolor.projects.presentation.projectdetails.ProjectDetailsEvent
import com.jalvolor.projects.presentation.projectdetails.ProjectDetailsUiState
import com.jalvolor.uikit.compose.components.JalvolorOutlinedButton
import app.theme.Icons
import theme2.ComposeTheme
import ui.association.AssociationContact
import ui.association.DealListItemRow
import uikit.button.JalvolorRoundButton

/**
 * Adds the rows to the list in the fixed order they appear on screen, each one as its own lazy
 * item, so moving a row only means moving its item call.
 */
private fun LazyListScope.buildProjectDetailContent(
    state: ProjectDetailsUiState,
    onEvent: (ProjectDetailsEvent) -> Unit,
) {
    item {
        ProjectTitle(
            title = state.currentProject.title,
            enabled = state.isEditable,
            onChange = {
                // The project is copied first and the new title is set on the copy
                val project = state.currentProject.copy()
                project.title = it ?: ""
                onEvent(ProjectDetailsEvent.ChangeProject(project))
            }
        )
    }
    item {
        ProjectDescription(
            title = state.currentProject.description,
            onChange = {
                val project = state.currentProject.copy()
                project.description = it ?: ""
                onEvent(ProjectDetailsEvent.ChangeProject(project))
            }
        )
    }

    // The completed, canceled and mark-open buttons are left out while a new project is being
    // created.
    if (!state.isCreateNewView) {
        item { ProjectStatusButtons(state, onEvent) }
    }

    item { ProjectPersonView(state, onEvent) }
    item { ProjectOrganizationView(state, onEvent) }
    item { ProjectDealsView(state, onEvent) }
    item {
        // The stage row shows the name of the phase whose id equals the project's phaseId, and an
        // empty value when no phase in state.phases matches. Tapping it only sends
        // OpenPhaseSheet(true), and the chosen phase comes back through new state.
        val phases: List<ProjectPhase> = state.phases
        val currentPhaseId: Long? = state.currentProject.phaseId
        val currentPhase = phases.find { it.id == currentPhaseId }
        val stageName = currentPhase?.name ?: ""
        EditRowWithBottomSheet(
            title = stringResource(ResourceIds.stage),
            value = stageName,
            paddingStart = 16,
            iconSpacing = 16,
            icon = Icons.stage,
            onClick = { onEvent(ProjectDetailsEvent.OpenPhaseSheet(true)) },
        )
    }
    // Resolves the board name the same way as the stage row, from state.boards and the project's
    // boardId. Unlike the stage row it passes no icon and uses a wider start padding.
    item {
        val boards: List<ProjectBoard> = state.boards
        val currentBoardId: Long? = state.currentProject.boardId
        val currentBoard = boards.find { it.id == currentBoardId }
        val boardName = currentBoard?.name ?: ""
        EditRowWithBottomSheet(
            title = stringResource(ResourceIds.type),
            value = boardName,
            paddingStart = 56,
            onClick = { onEvent(ProjectDetailsEvent.OpenBoardSheet(true)) },
        )
    }
    item { ProjectOwnerView(state, onEvent) }

    item { Spacer(modifier = Modifier.height(32.dp)) }
    items(
        state.fields,
        // Fields without a key fall back to 0
        key = { it.key ?: 0 }
    ) {
        CustomFieldsListItem(onEvent, it)
    }
    // The tall trailing spacer lets the last rows scroll above the round button that
    // ProjectDetailCView draws over the bottom of the list.
    item { Spacer(modifier = Modifier.height(300.dp)) }
}

/**
 * Shows one custom field. A null or empty valueText is passed on as a null value, and a tap sends
 * the whole field in ChangeFieldValue so the handler can open its editor. Long press does nothing,
 * and copy puts valueText on the clipboard using the Context read during composition.
 */
@Composable
fun CustomFieldsListItem(
    onEvent: (ProjectDetailsEvent) -> Unit,
    customField: CustomField,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    FieldItem(
        title = customField.name,
        value = if (!customField.valueText.isNullOrEmpty()) customField.valueText else null,
        icon = null,
        onClick = { onEvent(ProjectDetailsEvent.ChangeFieldValue(customField)) },
        modifier = modifier,
        trailingIcon = null,
        readOnly = customField.isReadOnly,
        onLongClick = {},
        onCopy = { ClipboardUtils.copyTextToClipboard(customField.valueText, context) },
    )
}

/**
 * Stacks the scrolling content and the main button in one Box, so the button stays at the bottom
 * centre, 16dp up, while the list scrolls beneath it. The button always shows the addProject label
 * and sends MainButtonClick.
 */
@Composable
fun ProjectDetailCView(
    state: ProjectDetailsUiState,
    onEvent: (ProjectDetailsEvent) -> Unit
) {
    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .background(ComposeTheme.colors.primaryBackground)
        ) {
            buildProjectDetailContent(state, onEvent)
        }
        JalvolorRoundButton(
            onClick = { onEvent(ProjectDetailsEvent.MainButtonClick) },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 16.dp),
            text = stringResource(ResourceIds.addProject)
        )
    }
}

/**
 * The current title is passed as the field's hint, and the label comes from the title string
 * resource. The field is marked required and can be disabled through enabled, which the list takes
 * from state.isEditable.
 */
@Composable
fun ProjectTitle(
    title: String,
    enabled: Boolean,
    onChange: (String) -> Unit
) {
    JalvolorRequiredTextField(
        text = stringResource(ResourceIds.title),
        onValueChange = onChange,
        modifier = Modifier.padding(top = 16.dp),
        hint = title,
        iconRes = Icons.title,
        isRequired = true,
        enabled = enabled
    )
}

/**
 * The parameter named title carries the project description. Unlike ProjectTitle, this field is
 * not marked required and takes no enabled flag.
 */
@Composable
fun ProjectDescription(
    title: String,
    onChange: (String) -> Unit
) {
    JalvolorRequiredTextField(
        text = stringResource(ResourceIds.description),
        onValueChange = onChange,
        modifier = Modifier.padding(top = 16.dp),
        hint = title,
        iconRes = Icons.description,
    )
}

@Composable
fun ProjectStatusButtons(
    uiState: ProjectDetailsUiState,
    onEvent: (ProjectDetailsEvent) -> Unit
) {
    // Shows two buttons while the status is OPEN and one button for any other status. For example,
    // status COMPLETED shows only mark-open, which sends ChangeStatus(OPEN).
    val isOpen = uiState.status == TaskStatus.OPEN
    if (isOpen) {
        Row(
            modifier = Modifier
                .background(ComposeTheme.colors.primaryBackground)
                .padding(
                    start = 16.dp,
                    top = 24.dp,
                    end = 16.dp
                )
        ) {
            // Both buttons have weight 1f, so each takes half the row. The 8dp end padding on this
            // one leaves a gap before the cancel button.
            JalvolorOutlinedButton(
                text = ResourceIds.completed,
                onClick = { onEvent(ProjectDetailsEvent.ChangeStatus(TaskStatus.COMPLETED)) },
                modifier = Modifier
                    .weight(1f, fill = true)
                    .height(48.dp)
                    .padding(end = 8.dp),
                color = ComposeTheme.colors.successColor
            )
            JalvolorOutlinedButton(
                text = ResourceIds.canceled,
                onClick = { onEvent(ProjectDetailsEvent.ChangeStatus(TaskStatus.CANCELED)) },
                modifier = Modifier
                    .weight(1f, fill = true)
                    .height(48.dp),
                color = ComposeTheme.colors.errorColor
            )
        }
    } else {
        Row(
            modifier = Modifier
                .background(ComposeTheme.colors.primaryBackground)
                .padding(
                    start = 16.dp,
                    top = 24.dp,
                    end = 16.dp
                )
        ) {
            JalvolorOutlinedButton(
                text = ResourceIds.markOpen,
                onClick = { onEvent(ProjectDetailsEvent.ChangeStatus(TaskStatus.OPEN)) },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

@Composable
private fun ProjectOwnerView(
    state: ProjectDetailsUiState,
    onEvent: (ProjectDetailsEvent) -> Unit
) {
    // Falls back to the none string when there is no owner or the owner's name is null or empty.
    // For example, an owner named "" is shown as none.
    val owner = state.owner
    val ownerOrNone = if (!owner?.name.isNullOrEmpty()) {
        owner?.name
    } else {
        stringResource(ResourceIds.none)
    }
    FieldItem(
        title = stringResource(ResourceIds.owner),
        value = ownerOrNone,
        icon = null,
        onClick = { onEvent(ProjectDetailsEvent.OwnerPickerClick) },
    )
}

@Composable
private fun ProjectPersonView(
    state: ProjectDetailsUiState,
    onEvent: (ProjectDetailsEvent) -> Unit
) {
    // The clear action is offered only when a person exists and isNameEmpty is false. With no
    // person, showClear is false and a tap sends OpenPerson(null).
    val person = state.person
    AssociationContact(
        isPerson = true,
        name = person?.name,
        showClear = person?.isNameEmpty?.not() ?: false,
        isLoading = false,
        onClick = { onEvent(ProjectDetailsEvent.OpenPerson(person?.id)) },
        onClear = { onEvent(ProjectDetailsEvent.ChangePerson(null)) }
    )
}

@Composable
private fun ProjectOrganizationView(
    state: ProjectDetailsUiState,
    onEvent: (ProjectDetailsEvent) -> Unit
) {
    // Works like the person row but for state.org. Clearing sends ChangeOrganization(null) and
    // opening sends the organization id, or null when there is none.
    val orgDeal = state.org
    AssociationContact(
        isPerson = false,
        name = orgDeal?.name,
        showClear = orgDeal?.isNameEmpty?.not() ?: false,
        isLoading = false,
        onClick = { onEvent(ProjectDetailsEvent.OpenOrganization(orgDeal?.id)) },
        onClear = { onEvent(ProjectDetailsEvent.ChangeOrganization(null)) }
    )
}

@Composable
fun ProjectDealsView(
    uiState: ProjectDetailsUiState,
    onEvent: (ProjectDetailsEvent) -> Unit
) {
    val deals = uiState.deals
    // When there are no deals, or deals is null, the list is skipped and a single empty row is
    // shown that opens a deal with a null id.
    if (!deals.isNullOrEmpty()) {
        // This list sits inside an item of the outer vertical LazyColumn, and heightIn(max =
        // 200dp) gives it the bounded height Compose needs for a nested list that scrolls the same
        // way.
        LazyColumn(
            Modifier
                .background(ComposeTheme.colors.secondaryBackground)
                .heightIn(max = 200.dp)
        ) {
            // The divider is hidden for every deal whose title equals the last deal's title. With
            // titles A, B, A, both A rows are drawn without one.
            items(deals) { deal ->
                DealListItemRow(
                    title = deal.title,
                    isDeleted = deal.status == DealStatus.DELETED,
                    showDivider = deals.last().title != deal.title,
                    onClick = { onEvent(ProjectDetailsEvent.OpenDeal(deal.id)) },
                    onLink = { onEvent(ProjectDetailsEvent.CompleteActivity(deal.id)) }
                )
            }
            // After the deals comes an extra row with no title and a divider, which sends
            // OpenDeal(null) and CompleteActivity(null) just like the empty-list row.
            item {
                DealListItemRow(
                    title = null,
                    showDivider = true,
                    onClick = { onEvent(ProjectDetailsEvent.OpenDeal(null)) },
                    onLink = { onEvent(ProjectDetailsEvent.CompleteActivity(null)) }
                )
            }
        }
    } else {
        DealListItemRow(
            title = null,
            onClick = { onEvent(ProjectDetailsEvent.OpenDeal(null)) },
            onLink = { onEvent(ProjectDetailsEvent.CompleteActivity(null)) },
        )
    }
}

/** The details tab under the name the project details screen calls it by. */
@Composable
fun ProjectDetailView(
    state: ProjectDetailsUiState,
    onEvent: (ProjectDetailsEvent) -> Unit
) = ProjectDetailCView(state, onEvent)
