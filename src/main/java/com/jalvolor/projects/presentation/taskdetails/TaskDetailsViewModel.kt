/*
 * Backs a screen that shows, creates, edits and deletes one project task. Construction builds a
 * state holding a blank task, records an analytics open event and starts refreshTask, which loads
 * the task, its assignee and its linked project on the io dispatcher and then clears the
 * full-screen loader. UI actions arrive through onEvent, which either edits the single
 * MutableStateFlow with copy-updates or sends one-shot navigation events through a Channel exposed
 * as a Flow. Unsaved edits are found by comparing currentTask with originalTask, and saving posts
 * a result only when the remote call succeeds.
 */
package com.jalvolor.projects.presentation.taskdetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsFacade
import app.filters.ProjectRemoteSource
import app.navigation.NavigationEvent
import app.project.ProjectTask
import app.resources3.ResourceIds
import boards.TaskRepository
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.repositories.EntityDao
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import id.CoroutineContextProvider
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import router.args.ProjectTaskInitArgs
import router.args.ResultKey
import router.args.UserPickerArgs
import snackbar.SnackBarManager

/**
 * A null args.jalvolorId puts the screen in create mode; args also supplies projectId,
 * parentTaskId, phaseId and openedContext.
 */
class TaskDetailsViewModel(
    override val di: DI,
    val args: ProjectTaskInitArgs,
) : ViewModel(), DIAware {

    private val coroutineContextProvider: CoroutineContextProvider by instance()
    /**
     * These delegates are declared above _uiState because its initializer calls createNewTask,
     * which reads sharedSessionPrefs.
     */
    private val sharedSessionPrefs: FeatureFlagStore by instance()
    private val analyticsManager: AnalyticsFacade by instance()
    private val remote: ProjectRemoteSource by instance()
    private val repository: TaskRepository by instance()
    private val userRepository: EntityDao by instance()

    /**
     * The Channel is created with default capacity, so send suspends until the screen collects.
     * receiveAsFlow hands each event to only one collector, so a navigation is not replayed.
     */
    private val _navigation = Channel<NavigationEvent>()
    val navigation: Flow<NavigationEvent> = _navigation.receiveAsFlow()

    val isCreateNew: Boolean
        get() = args.jalvolorId == null

    /**
     * Both tasks come from separate createNewTask calls, so they are distinct objects. A missing
     * projectId becomes 0. fullScreenLoader stays true until refreshTask finishes one of its
     * paths.
     */
    private val _uiState = MutableStateFlow(
        ProjectTaskUiState(
            originalTask = createNewTask(args.projectId ?: 0, args.parentTaskId),
            currentTask = createNewTask(args.projectId ?: 0, args.parentTaskId),
            isCreateNewView = isCreateNew,
            showDeleteDialog = false,
            childTasksExpanded = true,
            linkedProject = null,
            fullScreenLoader = true
        )
    )
    internal val uiState: StateFlow<ProjectTaskUiState> = _uiState.asStateFlow()

    init {
        // Runs before refreshTask, with isSubtask true whenever a parent task id was passed in.
        analyticsManager.detailEvents2.trackTaskDetailsOpened(
            openedFromContext = args.openedContext,
            isNew = isCreateNew,
            isSubtask = args.parentTaskId != null
        )
        refreshTask()
    }

    /**
     * The assignee starts as sharedSessionPrefs.authenticatedUserId. refreshTask uses it to load
     * assignedUser when no task is fetched.
     */
    fun createNewTask(projectId: Long, parentTaskId: Long?): ProjectTask {
        // Each call returns a new object, so the two tasks in the initial state do not share a
        // mutable assigneeId.
        return ProjectTask(
            id = null,
            projectId = projectId,
            parentTaskId = parentTaskId,
            title = "",
            description = "",
            done = false,
            dueDate = null,
            assigneeId = sharedSessionPrefs.authenticatedUserId,
            addTime = null,
            updateTime = null,
            markedAsDoneTime = null,
            subtasks = listOf()
        )
    }

    internal fun onEvent(event: TaskDetailsAction) {
        // Each action runs in a new coroutine, so onEvent returns at once even while a navigation
        // send waits for a collector.
        viewModelScope.launchWithHandler {
            when (event) {
                is TaskDetailsAction.BackClick -> {
                    _navigation.send(NavigationEvent.NavigateBack)
                }

                is TaskDetailsAction.ShowDeleteDialog -> {
                    _uiState.update { it.copy(showDeleteDialog = event.visible) }
                }

                is TaskDetailsAction.ShowDiscardDialog -> {
                    _uiState.update { it.copy(showDiscardDialog = event.visible) }
                }

                is TaskDetailsAction.BackOrDiscardWarning -> {
                    onBackOrDiscard()
                }

                is TaskDetailsAction.OnDelete -> {
                    deleteTask()
                }

                is TaskDetailsAction.OnSave -> {
                    saveTask()
                }

                is TaskDetailsAction.ChangeTask -> {
                    _uiState.update { it.copy(currentTask = event.task) }
                }

                is TaskDetailsAction.ExpandChildTasks -> {
                    // Flips the flag; it starts as true, so the first click collapses the child
                    // tasks.
                    _uiState.update { it.copy(childTasksExpanded = !_uiState.value.childTasksExpanded) }
                }

                is TaskDetailsAction.CreateTask -> {
                    createTask()
                }

                is TaskDetailsAction.OpenTask -> {
                    // Opens this same screen in edit mode for the chosen subtask, passing only its
                    // id and context.
                    _navigation.send(NavigationEvent.NavigateToProjectTask(ProjectTaskInitArgs(
                        jalvolorId = event.taskId,
                        openedContext = "project task"
                    )))
                }

                is TaskDetailsAction.RefreshTask -> {
                    refreshTask()
                }

                is TaskDetailsAction.OpenProject -> {
                    _navigation.send(
                        NavigationEvent.NavigateToProjectDetails(
                            jalvolorId = event.projectJalvolorId,
                            openedFromContext = "project task"
                        )
                    )
                }

                is TaskDetailsAction.AssignedUserClick -> {
                    openUserPicker()
                }

                is TaskDetailsAction.SetAssignedUser -> {
                    // Carries the user chosen in the picker opened by AssignedUserClick.
                    loadUser(event.userJalvolorId)
                }
            }
        }
    }

    /**
     * Writes the id into the current task in place and then stores the loaded user. originalTask
     * is a separate object, a copy in refreshTask and a separate createNewTask call at start, so
     * this write does not reach it and shows up as an unsaved change.
     */
    private fun loadUser(userId: Long) {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io) {
            val user = userRepository.getByJalvolorId(userId)
            val newTask = _uiState.value.currentTask
            newTask.assigneeId = userId
            _uiState.update {
                it.copy(
                    currentTask = newTask,
                    assignedUser = user
                )
            }

        }
    }

    /**
     * Runs in its own coroutine, so callers such as refreshTask do not wait for it. The loader can
     * clear before linkedProject arrives.
     */
    fun loadProject(projectId: Long) {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io) {
            val phase = repository.getTaskById(projectId)
            _uiState.update { it.copy(linkedProject = phase) }
        }
    }

    suspend fun openUserPicker() {
        // Only launches work, so the suspend modifier does not make the caller wait for the
        // picker. selectedUser comes from the current assignee's getData, and the picker counts as
        // a create screen when there is no assignee or the assignee's name is blank.
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io) {
            val assignedUser = _uiState.value.assignedUser
            val users = userRepository.getPending()
            val selectedUserId = assignedUser?.getData()
            val isCreateScreen = assignedUser == null || assignedUser.isNameBlank
            // Users without access to the projects app cannot be picked
            val restrictedIds = users
                .filter { user -> user.getAccess().none { it.app == "projects" } }
                .mapNotNull { it.getData() }

            _navigation.send(
                NavigationEvent.NavigateToWebView(
                    UserPickerArgs(
                        restrictedUsersIds = restrictedIds,
                        restrictedErrorMessage = ResourceIds.restrictedUserMessage,
                        selectedUser = selectedUserId,
                        isCreateScreen = isCreateScreen,
                        entityType = AnalyticsEntityType.PROJECT,
                        assignedToHiddenUser  = _uiState.value.isCreateNewView
                    )
                )
            )
        }
    }

    /**
     * Opens a create-mode screen whose parent is the current task. For example, a task with id 42
     * in project 7 yields args with jalvolorId null, parentTaskId 42 and projectId 7. On an
     * unsaved new task the id is still null, so parentTaskId is null too.
     */
    fun createTask() {
        viewModelScope.launch {
            val task = _uiState.value.currentTask
            _navigation.send(NavigationEvent.NavigateToProjectTask(ProjectTaskInitArgs(
                jalvolorId = null,
                openedContext = "project task",
                parentTaskId = task.id,
                projectId = task.projectId
            )))
        }
    }

    /**
     * There are three paths: the task was fetched, the fetch returned null, or there is no
     * jalvolorId (create mode). The last two keep the blank task from state. Every path clears
     * fullScreenLoader last.
     */
    fun refreshTask() {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io) {
            args.jalvolorId?.let { taskId ->
                val task = remote.getTask(taskId)
                if (task != null) {
                    // originalTask gets its own copy, so later in-place edits of currentTask leave
                    // the baseline that onBackOrDiscard compares against unchanged.
                    _uiState.update { it.copy(originalTask = task.copy(), currentTask = task) }
                    task.assigneeId?.let { assignedTo ->
                        val assignee = userRepository.getByJalvolorId(assignedTo)
                        _uiState.update { it.copy(assignedUser = assignee) }
                    }
                    loadProject(task.projectId)

                    _uiState.update { it.copy(fullScreenLoader = false) }
                } else {
                    // The fetch returned nothing, so the project id falls back to args, or 0 when
                    // absent, and the blank task from state is kept.
                    loadProject(args.projectId ?: 0)
                    // Here currentTask is still the blank task, whose assigneeId is the
                    // authenticated user, so the signed-in user is shown as the assignee.
                    _uiState.value.currentTask.assigneeId?.let { assignedTo ->
                        val assignee = userRepository.getByJalvolorId(assignedTo)
                        _uiState.update { it.copy(assignedUser = assignee) }
                    }
                    _uiState.update { it.copy(fullScreenLoader = false) }
                }
            } ?: run {
                loadProject(args.projectId ?: 0)
                _uiState.value.currentTask.assigneeId?.let { assignedTo ->
                    val assignee = userRepository.getByJalvolorId(assignedTo)
                    _uiState.update { it.copy(assignedUser = assignee) }
                }
                _uiState.update { it.copy(fullScreenLoader = false) }
            }
        }
    }

    suspend fun onBackOrDiscard() {
        // Any difference between the edited and loaded task shows the discard dialog instead of
        // leaving; with no edits the screen closes at once.
        if (_uiState.value.let { it.currentTask.isDifferentFrom(it.originalTask) }) {
            _uiState.update { it.copy(showDiscardDialog = true) }
        } else {
            _navigation.send(NavigationEvent.NavigateBack)
        }
    }

    fun deleteTask() {
        // Back navigation follows the remote delete and the analytics event, and is sent from a
        // new viewModelScope coroutine.
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io) {
            // In create mode there is no jalvolorId, so this does nothing.
            args.jalvolorId?.let { projectJalvolorId ->
                remote.deleteTask(projectJalvolorId)
                analyticsManager.detailEvents2.trackTaskDeleted()
                viewModelScope.launch {
                    _navigation.send(NavigationEvent.NavigateBack)
                }
            }
        }
    }

    fun saveTask() {
        // progressBarLoader acts as a guard: a second save while one is in flight does nothing
        // until the flag is reset at the end.
        if (!_uiState.value.progressBarLoader) {
            _uiState.update { it.copy(progressBarLoader = true) }
            // A null or whitespace-only title, such as "  ", clears the loader and raises the
            // warning without any network call.
            if (_uiState.value.currentTask.title.isNullOrBlank()) {
                _uiState.update { it.copy(progressBarLoader = false, showRequiredWarning = true) }
            } else {
                var isSaved = false
                viewModelScope.launchOnDispatcher(coroutineContextProvider.io) {
                    if (!isCreateNew) {
                        // In edit mode, isSaved is whatever updateTask returns. The update event
                        // is tracked whether or not the update succeeded.
                        isSaved = remote.updateTask(_uiState.value.currentTask)
                        analyticsManager.detailEvents2.trackTaskUpdated()
                    } else {
                        val currentTask = _uiState.value.currentTask
                        val taskId = remote.createTask(currentTask)
                        // createTask returns the new id, or null on failure. Only with an id, and
                        // only when args carries a phaseId, is the task also placed in that phase
                        // of the plan.
                        if (taskId != null) {
                            isSaved = true
                            args.phaseId?.let { phaseId ->
                                remote.updateTaskInPlan(
                                    projectId = _uiState.value.currentTask.projectId,
                                    taskId = taskId,
                                    phaseId = phaseId
                                )
                            }
                        }
                        // Tracked whether or not creation succeeded, with the flag telling whether
                        // the task was a subtask.
                        analyticsManager.detailEvents2.trackTaskCreated(args.parentTaskId != null)
                    }
                    if (isSaved) {
                        viewModelScope.launch {
                            // Pops the screen with the "projectTaskResult" key so the previous
                            // screen can react to the save.
                            _navigation.send(
                                NavigationEvent.ResultAndPop(
                                    key = "projectTaskResult",
                                    value = ResultKey
                                )
                            )
                        }
                    } else {
                        SnackBarManager.showSnackBar(
                            message = ResourceIds.taskSaveError
                        )
                    }
                    // Runs after either outcome, so the guard in saveTask is always released once
                    // the remote call returns.
                    withContext(coroutineContextProvider.main) {
                        _uiState.update { it.copy(progressBarLoader = false) }
                    }
                }
            }
        }
    }
}
