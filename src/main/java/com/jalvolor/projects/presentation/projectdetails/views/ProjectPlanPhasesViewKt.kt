/*
 * Renders a project's plan as a lazy list grouped by phase, with one collapsible group per phase
 * and a trailing group for plans without a phase. Which groups are open is kept locally in a
 * remembered list of ids. Every user action is sent out only through onEvent as a
 * ProjectDetailsEvent: opening an item, adding a task or activity, or moving an item to another
 * phase. Moving takes two steps: the row first emits the item's identity, and once the state
 * carries editedPlanPhaseItemId a phase sheet appears whose choice or dismissal is sent back as
 * another event. Each lifecycle resume emits OnResumePlans.
 */
package com.jalvolor.projects.presentation.projectdetails.views

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.jalvolor.models.ActivityUiModel
import com.jalvolor.projects.presentation.projectdetails.PhaseSheet
import com.jalvolor.projects.presentation.projectdetails.ProjectDetailsEvent
import com.jalvolor.projects.presentation.projectdetails.ProjectDetailsUiState
import com.jalvolor.uikit.util.OnLifecycleEvent
import app.project.ProjectPhase
import app.project.ProjectPlan
import app.project.ProjectTask
import app.activity.ui.activitySubtitle
import app.ui.list.ProjectPlanRow as projectTaskRow
import compose.components.groups.Field as renderField
import compose.components.groups.GroupHeader as renderGroupHeader
import theme2.Typography as AppTypography
import theme2.ComposeTheme
import app.resources3.ResourceIds
import avatar.AvatarSize
import avatar.EmptyAvatar
import ui.util.getLongExtraOrNull

/**
 * Action row shown at the end of an expanded phase group, where phaseId is the id of that group's
 * phase.
 */
@Composable
private fun AddNewTaskActivityRow(
    phaseId: Long?,
    onEvent: (ProjectDetailsEvent) -> Unit,
) {
    // The launcher is remembered here so the result of a screen started for a new activity returns
    // to handleActivityResult; this file hands it to the event and never launches it itself.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleActivityResult(onEvent, result)
    }
    Row {
        Text(
            text = stringResource(ResourceIds.addTask),
            modifier =
                Modifier
                    .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 8.dp)
                    .clickable {
                        onAddTaskClicked(onEvent, phaseId)
                    },
            color = ComposeTheme.colors.actionText,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            style = AppTypography().bodyM,
        )
        Text(
            text = stringResource(ResourceIds.addActivity),
            modifier =
                Modifier
                    .padding(start = 8.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
                    .clickable {
                        // Passes the launcher along with the phase id, so whoever handles
                        // CreateActivity decides what to start with it.
                        launchAddTaskActivity(onEvent, phaseId, launcher)
                    },
            color = ComposeTheme.colors.actionText,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            style = AppTypography().bodyM,
        )
        // Takes the remaining width so both actions stay at the start of the row.
        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * Turns a finished screen into a NewActivityCreated event carrying the new local id. Any result
 * code other than RESULT_OK, a missing intent or a missing "activity_local_id" extra emits
 * nothing.
 */
private fun handleActivityResult(
    onEvent: (ProjectDetailsEvent) -> Unit,
    result: ActivityResult,
) {
    if (result.resultCode == Activity.RESULT_OK) {
        result.data?.getLongExtraOrNull("activity_local_id")?.let {
            onEvent(ProjectDetailsEvent.NewActivityCreated(it))
        }
    }
}

/**
 * Unlike adding an activity, creating a task sends only the phase id and needs no result launcher.
 */
private fun onAddTaskClicked(
    onEvent: (ProjectDetailsEvent) -> Unit,
    phaseId: Long?,
) {
    onEvent(ProjectDetailsEvent.CreateTask(phaseId))
}

private fun launchAddTaskActivity(
    onEvent: (ProjectDetailsEvent) -> Unit,
    phaseId: Long?,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    onEvent(ProjectDetailsEvent.CreateActivity(phaseId, launcher))
}

/**
 * Draws one plan entry, which may hold a task, an activity, both or neither. Each part that is
 * present gets its own row, with the task row first.
 */
@Composable
private fun ProjectPlanItem(
    plan: ProjectPlan,
    state: ProjectDetailsUiState,
    onEvent: (ProjectDetailsEvent) -> Unit,
) {
    renderField(true) {
        // A task without a description still gets a row, with an empty subtitle.
        plan.task?.let { task ->
            projectTaskRow(
                task.title,
                AnnotatedString(task.description ?: ""),
                task.done,
                { EmptyAvatar(AvatarSize.Avatar40) },
                {
                    emitTaskOpen(onEvent, task)
                },
                {
                    emitTaskPhaseEvent(onEvent, task, plan)
                },
            )
        }
        // The row title falls back to an empty string when the activity has no subject. The last
        // callback, like the task row's, asks to move this item to another phase.
        plan.activity?.let { activity ->
            projectTaskRow(
                activity.activity.subject ?: "",
                activitySubtitle(activity),
                activity.activity.done,
                {
                    // Falls back to an empty avatar when the activity has no type icon
                    activity.iconRes?.let { icon ->
                        Icon(
                            imageVector = ImageVector.vectorResource(icon),
                            contentDescription = "",
                            tint = ComposeTheme.colors.iconTint,
                        )
                    } ?: EmptyAvatar(AvatarSize.Avatar40)
                },
                {
                    emitActivityOpen(onEvent, activity)
                },
                {
                    emitActivityPhaseEvent(onEvent, activity, plan)
                },
            )
        }
    }
}

private fun emitTaskOpen(
    onEvent: (ProjectDetailsEvent) -> Unit,
    task: ProjectTask,
) {
    onEvent(ProjectDetailsEvent.OpenTask(task))
}

private fun emitActivityOpen(
    onEvent: (ProjectDetailsEvent) -> Unit,
    activity: ActivityUiModel,
) {
    onEvent(ProjectDetailsEvent.OpenActivity(activity.activity))
}

/**
 * Starts a phase change for a task. The Triple holds true to mark a task, then the task id, then
 * the plan's current phase id, so task 12 in phase 3 gives (true, 12, 3). A task without an id
 * emits nothing.
 */
private fun emitTaskPhaseEvent(
    onEvent: (ProjectDetailsEvent) -> Unit,
    task: ProjectTask,
    plan: ProjectPlan,
) {
    task.id?.let {
        onEvent(ProjectDetailsEvent.ChangePhaseForPlanItem(Triple(true, it, plan.phaseId)))
    }
}

/**
 * Works the same as for tasks, but the first element is false so the id is read as an activity's.
 * Activities without an id emit nothing.
 */
private fun emitActivityPhaseEvent(
    onEvent: (ProjectDetailsEvent) -> Unit,
    activity: ActivityUiModel,
    plan: ProjectPlan,
) {
    activity.activity.id?.let {
        onEvent(ProjectDetailsEvent.ChangePhaseForPlanItem(Triple(false, it, plan.phaseId)))
    }
}

@Composable
fun ProjectPlanPhasesCView(
    state: ProjectDetailsUiState,
    onEvent: (ProjectDetailsEvent) -> Unit,
) {
    // Holds the ids of expanded groups, with 0L standing for the unphased group. The list starts
    // empty, so every group starts collapsed. It survives recomposition but is lost when this view
    // leaves the composition.
    val expandedGroupList = remember { mutableStateListOf<Long>() }

    OnLifecycleEvent { source, event ->
        onLifecycleEvent(onEvent, source, event)
    }

    Box(modifier = Modifier.padding(bottom = 16.dp)) {
        LazyColumn(modifier = Modifier.fillMaxWidth().background(ComposeTheme.colors.background)) {
            // The list items are rebuilt from state and expandedGroupList, so toggling a group
            // changes the items shown right away.
            populateLazyColumn(
                state,
                expandedGroupList,
                onEvent,
                this,
            )
        }
    }

    // The phase sheet shows only while a plan item's phase is edited. Its third element is the item's
    // current phase id, which may be null for unphased plans.
    state.editedPlanPhaseItemId?.let {
        // The sheet receives the item's current phase id. Picking a phase and dismissing both emit
        // ChangePhaseForPlanItem, with the chosen phase or with null.
        PhaseSheet(
            state,
            it.third,
            {
                onPhaseSheetDismissed(
                    onEvent,
                )
            },
        ) { phase ->
            onPhaseSelected(onEvent, phase)
        }
    }
}

/**
 * Adds items in a fixed order: a top spacer, then each phase in the order of state.phases, then
 * the unphased group, then a bottom spacer.
 */
private fun populateLazyColumn(
    state: ProjectDetailsUiState,
    expandedGroupList: SnapshotStateList<Long>,
    onEvent: (ProjectDetailsEvent) -> Unit,
    lazyListScope: LazyListScope,
) {
    lazyListScope.item { Spacer(modifier = Modifier.height(8.dp)) }
    state.phases.forEach { item ->
        lazyListScope.item {
            // The header receives the phase's done count and total count, then true while the
            // group is collapsed. With three plans in phase 5, one of them done, it gets 1 and 3.
            // Clicking the header toggles the phase id in expandedGroupList.
            renderGroupHeader(
                item.name,
                state.plans.count { it.phaseId == item.id && it.done },
                state.plans.count { it.phaseId == item.id },
                !expandedGroupList.contains(item.id),
                {
                    if (expandedGroupList.contains(item.id)) {
                        expandedGroupList.remove(item.id)
                    } else {
                        expandedGroupList.add(item.id)
                    }
                },
            )
        }

        // Plan rows appear only for an expanded group, in the order they have in state.plans.
        if (expandedGroupList.contains(item.id)) {
            state.plans.filter { it.phaseId == item.id }.forEach {
                lazyListScope.item { ProjectPlanItem(it, state, onEvent) }
            }
        }

        // An expanded phase group ends with the add row and an extra spacer. The unphased group
        // below gets only the spacer, with no add row.
        if (expandedGroupList.contains(item.id)) {
            lazyListScope.item {
                renderField(true) {
                    AddNewTaskActivityRow(item.id, onEvent)
                }
            }
            lazyListScope.item { Spacer(modifier = Modifier.height(8.dp)) }
        }

        // This spacer follows every phase group, whether it is expanded or not.
        lazyListScope.item { Spacer(modifier = Modifier.height(8.dp)) }
    }

    // Plans without a phase form their own group, keyed by 0L in the expanded list
    if (state.plans.any { it.phaseId == null }) {
        lazyListScope.item {
            renderGroupHeader(
                stringResource(ResourceIds.noPhase),
                state.plans.count { it.phaseId == null && it.done },
                state.plans.count { it.phaseId == null },
                !expandedGroupList.contains(0L),
                {
                    if (expandedGroupList.contains(0L)) {
                        expandedGroupList.remove(0L)
                    } else {
                        expandedGroupList.add(0L)
                    }
                },
            )
        }

        // Uses the same expansion check as the phase groups, with 0L in place of a phase id.
        if (expandedGroupList.contains(0L)) {
            state.plans.filter { it.phaseId == null }.forEach {
                lazyListScope.item { ProjectPlanItem(it, state, onEvent) }
            }
        }

        if (expandedGroupList.contains(0L)) {
            lazyListScope.item { Spacer(modifier = Modifier.height(8.dp)) }
        }

        lazyListScope.item { Spacer(modifier = Modifier.height(8.dp)) }
    }

    lazyListScope.item { Spacer(modifier = Modifier.height(8.dp)) }
}

/**
 * Dismissing the sheet sends null in place of a phase.
 */
private fun onPhaseSheetDismissed(onEvent: (ProjectDetailsEvent) -> Unit) {
    onEvent(ProjectDetailsEvent.ChangePhaseForPlanItem(null))
}

/**
 * Only the chosen phase is sent; the item being moved is not part of this event.
 */
private fun onPhaseSelected(onEvent: (ProjectDetailsEvent) -> Unit, it: ProjectPhase) {
    onEvent(ProjectDetailsEvent.ChangePhaseForPlanItem(it))
}

private fun onLifecycleEvent(
    onEvent: (ProjectDetailsEvent) -> Unit,
    source: LifecycleOwner,
    event: Lifecycle.Event,
) {
    // Only ON_RESUME leads to an event; every other lifecycle event is passed over.
    if (event == Lifecycle.Event.ON_RESUME) {
        onEvent(ProjectDetailsEvent.OnResumePlans)
    }
}
