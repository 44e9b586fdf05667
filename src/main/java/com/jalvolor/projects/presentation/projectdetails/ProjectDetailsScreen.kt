/*
 * Shows a project's details screen in Compose by turning a ProjectDetailsUiState into UI and
 * sending every user action back as a ProjectDetailsUiEvent through one onEvent callback.
 * ProjectDetailsCScreen is the stateful entry point. It wires view-model navigation events, turns
 * one-shot results from other destinations into events, and passes the collected state to
 * ProjectDetailsCScreenContent. The content composables hold no state of their own. Boolean flags
 * in the state decide which dialogs, sheets and loaders are composed, and selectedTab picks the
 * body view. Dismissing a dialog or sheet only sends an event, and each one stays composed for as
 * long as its flag in the state is true.
 */
package com.jalvolor.projects.presentation.projectdetails

import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalvolor.projects.presentation.projectdetails.views.ProjectDetailView
import com.jalvolor.projects.presentation.projectdetails.views.ProjectNoteListCView
import com.jalvolor.projects.presentation.projectdetails.views.ProjectPlanPhasesCView
import com.jalvolor.projects.presentation.taskdetails.showTaskAssignedView
import com.jalvolor.uikit.compose.JalvolorProgressIndicator
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import com.jalvolor.uikit.compose.getOnceResult
import dialogs.titledAlertDialog
import app.project.ProjectPhase
import app.navigation.AppNavigator
import navigation.handleNavigation
import router.args.CustomFieldResultsArgs
import router.args.LinkingResultArgs
import router.args.UserPickerResultArgs
import com.jalvolor.R
import theme2.ComposeTheme
import com.jalvolor.R as IconsR

/**
 * Shows the delete confirmation while showDeleteDialog is set. Confirming only sends
 * DeleteConfirmed and does not reset the flag here, so the dialog stays up until the state
 * changes. Dismissing sends ShowDeleteDialog(false).
 */
@Composable
fun DeleteWarning(
    state: ProjectDetailsUiState,
    onEvent: (ProjectDetailsUiEvent) -> Unit,
) {
    if (state.showDeleteDialog) {
        titledAlertDialog(
            title = stringResource(R.string.delete_dialog_title),
            message = stringResource(R.string.delete_dialog_message),
            confirmText = stringResource(R.string.delete),
            cancelText = stringResource(R.string.cancel),
            onConfirm = { onEvent(ProjectDetailsUiEvent.DeleteConfirmed) },
            onDismiss = { onEvent(ProjectDetailsUiEvent.ShowDeleteDialog(false)) }
        )
    }
}

/**
 * Mirrors DeleteWarning for unsaved changes. It is driven by showDiscardDialog, confirm sends
 * DiscardConfirmed, and dismiss sends ShowDiscardDialog(false).
 */
@Composable
fun DiscardWarning(
    state: ProjectDetailsUiState,
    onEvent: (ProjectDetailsUiEvent) -> Unit,
) {
    if (state.showDiscardDialog) {
        titledAlertDialog(
            title = stringResource(R.string.discard_dialog_title),
            message = stringResource(R.string.discard_dialog_message),
            confirmText = stringResource(R.string.discard),
            cancelText = stringResource(R.string.cancel),
            onConfirm = { onEvent(ProjectDetailsUiEvent.DiscardConfirmed) },
            onDismiss = { onEvent(ProjectDetailsUiEvent.ShowDiscardDialog(false)) }
        )
    }
}

/**
 * Lists state.phases in a modal sheet and marks the row whose id equals phaseId. Both the close
 * icon and a dismiss request call onDismiss, and tapping a row calls onChangePhase without closing
 * the sheet itself.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhaseSheet(
    state: ProjectDetailsUiState,
    phaseId: Long?,
    onDismiss: () -> Unit,
    onChangePhase: (ProjectPhase) -> Unit,
) {
    // The veto on PartiallyExpanded means drags can only settle the sheet fully expanded or
    // hidden, even though skipPartiallyExpanded is false.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = false,
        confirmValueChange = { it != SheetValue.PartiallyExpanded }
    )
    JalvolorModalBottomSheet(
        sheetState = sheetState,
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
    ) {
        Column {
            SheetHeader(R.string.select_phase) {
                onDismiss()
            }

            LazyColumn(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Rows are built by index so that the index can decide whether a divider comes
                // first.
                items(state.phases.size) { index ->
                    val it = state.phases[index]
                    // A divider goes above every row except the first, so three phases give two
                    // dividers.
                    if (index != 0) {
                        HorizontalDivider(
                            modifier = Modifier.padding(start = 32.dp),
                            thickness = 0.5.dp,
                            color = ComposeTheme.colors.divider
                        )
                    }

                    // With a null phaseId, no row is marked unless a phase's id is also null.
                    val isSelected = phaseId == it.id

                    BottomSheetItem(
                        title = it.name,
                        selected = isSelected,
                        onClick = { onChangePhase(it) }
                    )
                }
            }
        }
    }
}

/**
 * Stateful entry point. It must be called with a navigator and view model, and it registers result
 * listeners on every recomposition through getOnceResult.
 */
@Composable
fun ProjectDetailsCScreen(
    navigator: AppNavigator,
    viewModel: ProjectDetailsViewModel,
) {
    // Forwards the view model's navigation events to the navigator, with no extra route mapping.
    handleNavigation(navigator, viewModel.events, emptyMap())

    // Each result key maps one picker's result to one event. If getNavController() returns null,
    // the safe call skips the listener and that result is never read.
    navigator.getNavController()?.getOnceResult("orgResult") { result: LinkingResultArgs ->
        viewModel.onEvent(ProjectDetailsUiEvent.OrganizationLinked(result.orgLocalId))
    }

    navigator.getNavController()?.getOnceResult("personResult") { result: LinkingResultArgs ->
        viewModel.onEvent(ProjectDetailsUiEvent.PersonLinked(result.personLocalId))
    }

    navigator.getNavController()?.getOnceResult("leadDealResult") { result: LinkingResultArgs ->
        viewModel.onEvent(ProjectDetailsUiEvent.LeadDealLinked(result.leadLocalId))
    }

    navigator.getNavController()?.getOnceResult("userResult") { result: UserPickerResultArgs ->
        viewModel.onEvent(ProjectDetailsUiEvent.ChangeOwner(result.userJalvolorId))
    }

    // Collected before the custom-field listener because that callback reads uiState.value.field.
    val uiState = viewModel.uiState.collectAsState()
    // The picked value and secondaryValue are written into the current field object itself, and
    // then that same object is sent in ChangeField. If no field is set in the state, the result is
    // dropped.
    navigator.getNavController()?.getOnceResult("customFieldResult") { result: CustomFieldResultsArgs ->
        uiState.value.field?.let {
            it.value = result.value
            it.secondaryValue = result.secondaryValue
            viewModel.onEvent(
                ProjectDetailsUiEvent.ChangeField(it)
            )
        }
    }
    ProjectDetailsCScreenContent(uiState.value, viewModel::onEvent)
}

/**
 * Stateless layout: dialogs, a toolbar with an optional loader, a body chosen by tab, and overlays
 * drawn on top.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProjectDetailsCScreenContent(
    state: ProjectDetailsUiState,
    onEvent: (ProjectDetailsUiEvent) -> Unit,
) {
    DeleteWarning(state, onEvent)
    DiscardWarning(state, onEvent)
    // System back sends the same BackClick as the toolbar's back action, so both take one path
    // through the view model.
    BackHandler { onEvent(ProjectDetailsUiEvent.BackClick) }

    Scaffold(
        containerColor = ComposeTheme.colors.background,
        contentWindowInsets = WindowInsets.navigationBars.only(WindowInsetsSides.Bottom),
        topBar = {
            Column {
                // The lambdas in order handle tab selection and the delete request, and the
                // trailing lambda is the back action.
                ProjectDetailsToolbar(
                    state.selectedTab,
                    state.isCompleted,
                    state.currentProject.status,
                    { onEvent(ProjectDetailsUiEvent.SelectTab(it)) },
                    { onEvent(ProjectDetailsUiEvent.ShowDeleteDialog(true)) }
                ) {
                    onEvent(ProjectDetailsUiEvent.BackClick)
                }
                // The full-screen loader sits under the toolbar inside the top bar, not over the
                // body.
                if (state.fullScreenLoader) {
                    JalvolorProgressIndicator()
                }
            }
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier.padding(paddingValues).imePadding()
        ) {
            // Tab 1 shows plan phases and tab 2 shows notes. Any other value, including 0 or an
            // out-of-range index, falls back to the details view.
            when (state.selectedTab) {
                1 -> {
                    ProjectPlanPhasesCView(state, onEvent)
                }

                2 -> {
                    ProjectNoteListCView(state, onEvent)
                }

                else -> {
                    ProjectDetailView(state, onEvent)
                }
            }

            // The sheet, phase sheet and progress view come after the body in the Box, so they are
            // drawn over it.
            if (state.boardSheetVisible) {
                BoardSheet(state, onEvent)
            }

            if (state.phaseSheetVisible) {
                // The current project's phaseId picks the checked row, and dismissing sends
                // OpenPhaseSheet(false).
                PhaseSheet(
                    state,
                    state.currentProject.phaseId,
                    { onEvent(ProjectDetailsUiEvent.OpenPhaseSheet(false)) },
                    onChangePhase = { onEvent(ProjectDetailsUiEvent.ChangePhase(it)) }
                )
            }

            // Shown over the body while progressBarLoader is true.
            if (state.progressBarLoader) {
                showTaskAssignedView()
            }
        }
    }
}

/**
 * Header row with a tappable close icon on the left and a title centered in the remaining width.
 */
@Composable
fun SheetHeader(
    @StringRes titleRes: Int,
    onDismiss: () -> Unit
) {
    Row {
        // clickable comes before padding, so the 12dp padding is part of the tap area.
        Icon(
            modifier = Modifier
                .clickable { onDismiss() }
                .padding(12.dp),
            imageVector = ImageVector.vectorResource(IconsR.drawable.ic_close),
            contentDescription = "",
            tint = ComposeTheme.colors.icon
        )
        // The end padding balances the close icon so the title stays centered
        Text(
            modifier = Modifier
                .padding(top = 16.dp, end = 48.dp, bottom = 16.dp)
                .weight(1f),
            text = stringResource(titleRes),
            color = ComposeTheme.colors.textPrimary,
            style = ComposeTheme.typography.title,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * One selectable row with the title on the left and a check icon on the right. The whole row is
 * clickable.
 */
@Composable
fun BottomSheetItem(
    selected: Boolean,
    title: String,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 16dp spacer plus the row's 16dp horizontal padding starts the title 32dp from
            // the edge, which matches the dividers' 32dp start padding.
            Spacer(Modifier.width(16.dp))
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = ComposeTheme.colors.textPrimary,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ComposeTheme.typography.body
            )
        }
        // The check mark keeps its space but is only visible on the selected item
        Icon(
            painter = painterResource(IconsR.drawable.ic_check),
            contentDescription = "",
            tint = if (selected) ComposeTheme.colors.primary else Color.Transparent
        )
    }
}

/**
 * Lists state.boards in a modal sheet. Both the close icon and a dismiss request send
 * OpenBoardSheet(false), and tapping a row sends ChangeBoard without closing the sheet here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BoardSheet(
    state: ProjectDetailsUiState,
    onEvent: (ProjectDetailsUiEvent) -> Unit,
) {
    // As in PhaseSheet, the sheet settles only fully expanded or hidden.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = false,
        confirmValueChange = { it != SheetValue.PartiallyExpanded }
    )
    JalvolorModalBottomSheet(
        sheetState = sheetState,
        onDismissRequest = { onEvent(ProjectDetailsUiEvent.OpenBoardSheet(false)) },
        shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
    ) {
        Column {
            SheetHeader(R.string.select_board) {
                onEvent(ProjectDetailsUiEvent.OpenBoardSheet(false))
            }

            LazyColumn(
                modifier = Modifier.fillMaxWidth()
            ) {
                // getOrNull means a board list that shrinks between sizing and drawing skips the
                // missing row, and its divider, instead of throwing.
                items(state.boards.size) { index ->
                    val it = state.boards.getOrNull(index)
                    if (it != null) {
                        if (index != 0) {
                            HorizontalDivider(
                                modifier = Modifier.padding(start = 32.dp),
                                thickness = 0.5.dp,
                                color = ComposeTheme.colors.divider
                            )
                        }

                        // The check mark follows the current project's boardId, not any selection
                        // made inside the sheet.
                        BottomSheetItem(
                            title = it.name,
                            selected = state.currentProject.boardId == it.id,
                            onClick = {
                                onEvent(ProjectDetailsUiEvent.ChangeBoard(it))
                            }
                        )
                    }
                }
            }
        }
    }
}
