/*
 * Shows a task's details for editing or creating, driven by a view model that exposes a state flow
 * and takes TaskDetailsAction events. The stateful entry point wires navigation, listens for
 * results sent back by other screens and routes system back through the view model. It then passes
 * only the current state and an event callback to a stateless content function. That function
 * draws two flag-driven dialogs, a scaffold with toolbar, scrolling body and save button, and an
 * optional full-screen loader. Every edit is sent as a copy of the current task with one field
 * changed, so the screen never writes to state directly.
 */
package com.jalvolor.projects.presentation.taskdetails

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import uikit.button.PrimaryButton
import com.jalvolor.uikit.compose.getOnceResultSimple
import com.jalvolor.uikit.compose.LinearLoadingIndicator
import com.jalvolor.uikit.compose.components.JalvolorCheckbox as UiKitCheckbox
import dialogs.titledAlertDialog as TitledAlertDialog
import app.ui.list.FieldItem
import app.ui.list.ProjectTaskRow
import compose.components.groups.GroupHeader
import compose.components.groups.Field as GroupItem
import app.theme.Icons as IconIds
import app.navigation.AppNavigator
import app.navigation.NavigationHandler as HandleNavigation
import router.args.ResultKey
import router.args.UserPickerResultArgs
import labels.StringIds
import app.htmltext.JalvolorRequiredTextField as RequiredTextField
import theme2.ComposeTheme
import theme2.Typography as ComposeTypography
import app.ui.toolbar.CenteredToolbar

@Composable
fun ProjectTaskCScreen(navigator: AppNavigator, viewModel: TaskDetailsViewModel) {
    HandleNavigation(navigator, viewModel.navigation, emptyMap())

    // collectAsState subscribes to the view model's state flow and recomposes this screen on each
    // new ProjectTaskUiState; the delegate always reads its latest value.
    val state by viewModel.uiState.collectAsState()

    // With a null navController neither result listener is registered. A user-picker result whose
    // userId is null is ignored; otherwise the id is converted to Long before it is sent.
    navigator.navController?.let {
        it.getOnceResultSimple<UserPickerResultArgs>("userResult") { result ->
            result.userId?.let { userId ->
                viewModel.onEvent(TaskDetailsAction.SetAssignedUser(userId.toLong()))
            }
        }
    }
    navigator.navController?.let {
        // Any result under this key only triggers a refresh; the result's contents are not read.
        it.getOnceResultSimple<ResultKey>("projectTaskResult") {
            viewModel.onEvent(TaskDetailsAction.RefreshTask)
        }
    }

    // System back sends the same event as the toolbar back icon, so both paths go through the view
    // model's check for showing the discard dialog.
    BackHandler {
        viewModel.onEvent(TaskDetailsAction.BackOrDiscardWarning)
    }
    // Only state and the callback go down, so the content can be driven by any ProjectTaskUiState
    // and event sink.
    ProjectTaskCScreenContent(state = state, onEvent = viewModel::onEvent)

}

@Composable
internal fun ProjectTaskCScreenContent(
    state: ProjectTaskUiState, onEvent: (TaskDetailsAction) -> Unit
) {
    // Both dialogs are composed on every pass but render only while their flag in state is true.
    DeleteWarning(state, onEvent)
    DiscardWarning(state, onEvent)
    // A top-level task (parentTaskId null) gets the task title and no open-parent icon; a subtask
    // gets the subtask title and an open-parent action. The delete icon is hidden in create mode.
    // The third action re-checks parentTaskId, so it sends nothing when the task has no parent.
    Scaffold(topBar = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // CenteredToolbar's actionIcon is the leading (navigation) icon, its trailingIcon and
            // secondaryIcon the actions, clicked through onSecondActionClick and onThirdActionClick.
            (CenteredToolbar(
                titleRes = (if (state.currentTask.parentTaskId == null) StringIds.toolbarTaskTitle else StringIds.toolbarSubtaskTitle),
                actionIcon = ImageVector.vectorResource(IconIds.back),
                trailingIcon = if (state.isCreateNewView) null else ImageVector.vectorResource(IconIds.delete),
                secondaryIcon = if (state.currentTask.parentTaskId == null) null else ImageVector.vectorResource(IconIds.openParent),
                shadowElevation = 0.dp,
                onActionClick = { onEvent(TaskDetailsAction.BackOrDiscardWarning) },
                onSecondActionClick = {
                    onEvent(TaskDetailsAction.ShowDeleteDialog(true))
                },
                onThirdActionClick = {
                    state.currentTask.parentTaskId?.let { onEvent(TaskDetailsAction.OpenTask(it)) }
                }))
            // This thin bar sits under the toolbar and is separate from the full-screen loader
            // below.
            if (state.progressBarLoader) {
                (LinearLoadingIndicator())
            }
        }
    },
        containerColor = (ComposeTheme.colors.surface),
        contentWindowInsets = WindowInsets.systemBars.only(WindowInsetsSides.Horizontal),
        content = { paddingValues ->
            Box(modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .imePadding()) {
                // The save button is overlaid on the list at the bottom of the same Box, so list
                // content can scroll underneath it.
                LazyColumn(modifier = Modifier
                    .background(ComposeTheme.colors.background)) {
                    TaskDetailsBody(state, onEvent)
                }
                // Save is sent whatever the field contents are; the title field's error look comes
                // only from showRequiredWarning in state.
                PrimaryButton(
                    onClick = { onEvent(TaskDetailsAction.OnSave) },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 16.dp),
                    text = stringResource(StringIds.primaryButtonLabel))
            }
        })
    // Composed after the Scaffold, so it draws on top and hides the whole screen behind the
    // surface color.
    if (state.fullScreenLoader) {
        FullScreenLoader()
    }
}

/**
 * An extension on LazyListScope that adds items rather than drawing. In order: title with done
 * checkbox, description, project, assignee, the optional child-task block, then the bottom spacer.
 */
private fun LazyListScope.TaskDetailsBody(
    state : ProjectTaskUiState,
    onEvent: (TaskDetailsAction) -> Unit
    ) {
    item {
        Row(modifier = Modifier.padding(top = 16.dp)) {
            // The weighted row takes all width the checkbox leaves. A null title from the field is
            // stored as an empty string, so this path never sets a null title.
            Row(modifier = Modifier.weight(1f)) {
                (RequiredTextField(
                    fieldTitle = stringResource(StringIds.titleFieldLabel),
                    initialValue = state.currentTask.title,
                    iconRes = IconIds.title,
                    isRequired = true,
                    isError = state.showRequiredWarning,
                    onValueChange = { newtitle -> onEvent(TaskDetailsAction.ChangeTask(state.currentTask.copy().apply { title = newtitle ?: "" }))
                    }))
            }
            (UiKitCheckbox(checked = state.currentTask.done,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(end = 16.dp),
                onCheckedChange = { checked ->
                    onEvent(
                        TaskDetailsAction.ChangeTask(state.currentTask.copy()
                            .apply { done = checked }))
                }))
        }
    }
    item {
        (RequiredTextField(
            fieldTitle = stringResource(StringIds.descriptionFieldLabel),
            modifier = Modifier.padding(top = 16.dp),
            initialValue = state.currentTask.description,
            iconRes = IconIds.description,
            onValueChange = { newdescription -> onEvent(TaskDetailsAction.ChangeTask(state.currentTask.copy().apply { description = newdescription ?: ""}))
            }))
    }

    item {
         // With no linked project the subtitle falls back to the no-project label; the click still
         // sends the task's projectId as it is.
         FieldItem(title = stringResource(StringIds.projectLabel),
             subtitle = state.linkedProject?.title ?: stringResource(StringIds.noProjectLabel),
             icon = IconIds.project,
             showDivider = false,
             onClick = {
            onEvent(TaskDetailsAction.OpenProject(state.currentTask.projectId )) })
    }

    item {
        TaskAssignedView(state, onEvent)
    }

    // Child tasks are only shown for existing top-level tasks
    if (!state.isCreateNewView && state.currentTask.parentTaskId == null) {
        item {
            Spacer(modifier = Modifier.height(16.dp))
        }
        item {
            // The counts are done subtasks over all subtasks, e.g. 5 subtasks with 2 done give 2
            // and 5. isSelected is the inverse of childTasksExpanded, and each click sends the
            // same ExpandChildTasks event, leaving the toggling to the view model.
            GroupHeader(
                title = stringResource(StringIds.childTasksHeader),
                selectedCount =(state.currentTask.subtasks.count { it.done }),
                totalCount = state.currentTask.subtasks.size,
                isSelected = !(state.childTasksExpanded),
                onClick = { onEvent(TaskDetailsAction.ExpandChildTasks) })
        }
        if (state.childTasksExpanded) {
            // One lazy item per subtask, in list order, added only while the group is expanded.
            for (task in state.currentTask.subtasks) {
                item {
                    GroupItem(true) {
                        ProjectTaskRow(task.title, null, task.done) {
                            // A subtask without an id shows its row, but tapping it sends nothing.
                            task.id?.let { onEvent(TaskDetailsAction.OpenTask(it)) }
                        }
                    }
                }
            }
            item {
                GroupItem(true) {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Text(
                            text = stringResource(StringIds.childTasksFooterAction),
                            modifier = Modifier
                                .padding(start = 16.dp, top = 8.dp, bottom = 8.dp, end = 8.dp)
                                .clickable { onEvent(TaskDetailsAction.CreateTask) },
                            color = ComposeTheme.colors.link,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center,
                            style = ComposeTypography().body)
                    }
                }
            }
            // This gap follows the footer only when the group is expanded.
            item {
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
    // Keeps the last items clear of the bottom button
    item {
        Spacer(modifier = Modifier.height(80.dp))
    }
}

@Composable
internal fun DeleteWarning(state: ProjectTaskUiState, onEvent: (TaskDetailsAction) -> Unit) {
    // Confirm sends OnDelete and does not hide the dialog itself; it stays until the view model
    // clears showDeleteDialog. Dismiss clears that flag through ShowDeleteDialog(false).
    if (state.showDeleteDialog) {
        (TitledAlertDialog(title = stringResource(StringIds.deleteDialogTitle),
            content = stringResource(StringIds.deleteDialogMessage),
            confirmButtonText = stringResource(StringIds.deleteDialogConfirm),
            dismissButtonText = stringResource(StringIds.cancel),
            confirmBlock = {
                onEvent(TaskDetailsAction.OnDelete)
            },
            dismissBlock = {
                onEvent(TaskDetailsAction.ShowDeleteDialog(false))
            }))
    }
}

@Composable
internal fun DiscardWarning(state: ProjectTaskUiState, onEvent: (TaskDetailsAction) -> Unit) {
    // Confirm sends the plain BackClick rather than BackOrDiscardWarning, so leaving does not ask
    // again.
    if (state.showDiscardDialog){
        (TitledAlertDialog(title = stringResource(StringIds.discardDialogTitle),
            content = stringResource(StringIds.discardDialogMessage),
            confirmButtonText = stringResource(StringIds.discardDialogConfirm),
            dismissButtonText = stringResource(StringIds.cancel),
            confirmBlock = {
                onEvent(TaskDetailsAction.BackClick)
            },
            dismissBlock = {
                onEvent(TaskDetailsAction.ShowDiscardDialog(false))
            }))
    }
}

@Composable
private fun TaskAssignedView(
    state: ProjectTaskUiState, onEvent: (TaskDetailsAction) -> Unit) {
    val title = stringResource(StringIds.assigneeLabel)
    // A null assignedUser and a user whose name is empty both show the no-assignee label; only a
    // non-empty name is shown as the subtitle.
    val assignee = if (state.assignedUser?.getName().isNullOrEmpty()) stringResource(StringIds.noAssigneeLabel)
    else state.assignedUser?.getName()
    (FieldItem(title = title, subtitle = assignee, icon = null, trailingIcon = IconIds.chevronRight, onClick = {
        onEvent(TaskDetailsAction.AssignedUserClick)
    }
    ))
}

@Composable
fun FullScreenLoader() {
    // Fills all available space with the surface color and centers a circular spinner in it.
    Row(modifier = Modifier
        .fillMaxSize()
        .background(ComposeTheme.colors.surface),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically) {
        (CircularProgressIndicator(color = ComposeTheme.colors.primary))
    }
}
