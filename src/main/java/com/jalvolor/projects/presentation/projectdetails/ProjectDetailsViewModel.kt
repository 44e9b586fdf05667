/*
 * Holds and edits the state of a project details screen, either creating a new project or loading
 * an existing one by the remote id in args. The init block starts the loaders: the project, or
 * only the owner and custom fields when creating; the boards; and, for an existing project, the
 * activity plans. Each loader writes into one MutableStateFlow that the screen reads as uiState.
 * User actions arrive through onEvent and navigation leaves as NavigationEvent values on a channel
 * read as events. Edits go to currentProject while originalProject keeps the loaded copy, so
 * leaving can be checked against it and saving sends currentProject to the remote source.
 */
package com.jalvolor.projects.presentation.projectdetails

import android.content.Intent
import android.text.SpannableStringBuilder
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter as DisplayableCustomFieldExtensions
import com.jalvolor.common.util.customfields.CustomFieldsUtilsInterface
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.datasource.remote.ProjectsRemoteDatasource
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.ModelData
import com.jalvolor.projects.api.ProjectsRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.NoteRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PdActivityRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.UserRepository
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.utils.NoteFormatterUtils
import com.jalvolor.utils.coroutines.CoroutineContextProvider
import app.customfield2.CustomField
import app.customfield2.FieldDeclaration
import app.customfield2.CustomFieldType
import app.navigation.NavigationEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import router.args.ActivityDetailsArgs
import router.args.DealDetailsInitArgs
import router.args.ItemOpenSource
import router.args.OrganizationDetailsArgs
import router.args.PersonDetailsArgs
import router.args.ProjectDetailsInitArgs
import router.args.ProjectTaskInitArgs
import router.args.UserPickerArgs
import navigation.toDetailsModel
import app.analytics.NoteAnalyticsArgs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.project.Project
import app.project.ProjectPhase
import app.project.TaskStatus
import app.resources3.ResourceIds
import snackbar.SnackBarManager

/**
 * Screen state for one project. The screen is in create mode when args.jalvolorId is null, and
 * every isNewProject() check reads that same value.
 */
class ProjectDetailsViewModel(override val di: DI, val args: ProjectDetailsInitArgs) :
    ViewModel(),
    DIAware {

    /**
     * With no capacity given, this is a rendezvous channel, so each send suspends until the screen
     * collects the event. receiveAsFlow hands each event to a single collector.
     */
    private val _events = Channel<NavigationEvent>()
    val events: Flow<NavigationEvent> = _events.receiveAsFlow()

    /**
     * Each dependency below is resolved from di through a delegated property on first access. The
     * internal ones can be reached by other code in the module, such as the event handler.
     */
    private val displayableCustomFieldExtensions: DisplayableCustomFieldExtensions by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    internal val organizationRepository: OrganizationRepository by instance()
    private val customFieldsUtils: CustomFieldsUtilsInterface by instance()
    private val pdActivityRepository: PdActivityRepository by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val analyticsManager: AnalyticsManager by instance()
    internal val personRepository: PersonRepository by instance()
    private val noteFormatter: NoteFormatterUtils by instance()
    private val remote: ProjectsRemoteDatasource by instance()
    internal val dealRepository: DealRepository by instance()
    internal val noteRepository: NoteRepository by instance()
    internal val userRepository: UserRepository by instance()
    private val repository: ProjectsRepository by instance()

    var isInitialized = true
    /**
     * Phase picked in launchPhasePicker for an activity that is still being created.
     * loadActivities acts on it only when both phaseId and activityLocalId are non-null, then
     * resets it to an empty PhaseActivityIds.
     */
    var pendingPhase = PhaseActivityIds()

    /**
     * createEmptyProject reads args and sharedSessionPrefs, both declared above, so this
     * initialiser can call it. Calling it twice gives currentProject and originalProject separate
     * but equal objects.
     */
    internal val _state = MutableStateFlow(
        ProjectDetailsUiState(
            currentProject = createEmptyProject(),
            originalProject = createEmptyProject(),
            isCreateNewView = isNewProject(),
            fields = emptyList(),
            currentField = null
        )
    )
    /**
     * Read-only view of _state for the screen; all writes go through _state.update.
     */
    val uiState: StateFlow<ProjectDetailsUiState> = _state.asStateFlow()

    /** The state and the navigation channel under the names the event handler and its helpers use. */
    internal val state get() = _state
    internal val eventChannel get() = _events

    /**
     * Only analytics runs before the loaders, and every loader below hands its work to
     * launchOnDispatcherWithDefaultHandler on the IO context.
     */
    init {
        analyticsManager.projects.trackProjectOpened(args.openedFromContext, isNewProject())
        if (isNewProject()) {
            analyticsManager.items.trackNewProject(args.openedFromContext, "project", false)
        }
        loadProjectDetails()
        // Passing isNewProject() makes a new project default to the first board, while an existing
        // project keeps its own boardId.
        loadPipelines(isNewProject())
        // loadActivities returns early when args.jalvolorId is null, so it is only started for an
        // existing project.
        if (!isNewProject()) {
            loadActivities()
        }
    }

    /**
     * Resolves the local deal id to a stored deal and stops silently when the id is null, no deal
     * is found, or the deal has no remote id. The remote id goes into the project and the deal
     * object into the display list. Nothing checks whether the id is already present.
     */
    private fun addDeal(dealLocalId: Long?) {
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                val deal = dealLocalId?.let { dealRepository.getByLocalId(it) }
                    ?: return@launchOnDispatcherWithDefaultHandler
                val dealJalvolorId = deal.jalvolorId ?: return@launchOnDispatcherWithDefaultHandler
                _state.update {
                    // orEmpty lets a null list start fresh. For example, dealIds null and a deal
                    // with remote id 42 gives dealIds [42].
                    it.copy(
                        currentProject = it.currentProject.copy(
                            dealIds = it.currentProject.dealIds.orEmpty() + dealJalvolorId
                        ),
                        deals = it.deals.orEmpty() + deal
                    )
                }
            }
        )
    }

    /**
     * Looks the deal up in the deals already in state rather than in the repository. Only a deal
     * that was added or loaded can therefore be removed, and an unknown id changes nothing.
     */
    private fun removeDeal(dealLocalId: Long?) {
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                val deal = _state.value.deals?.find { it.localId == dealLocalId }
                    ?: return@launchOnDispatcherWithDefaultHandler
                _state.update {
                    // The remote id is filtered out of dealIds and the local id out of deals. The
                    // safe calls leave null lists null.
                    it.copy(
                        currentProject = it.currentProject.copy(
                            dealIds = it.currentProject.dealIds?.filterNot { id -> id == deal.jalvolorId }
                        ),
                        deals = it.deals?.filterNot { item -> item.localId == dealLocalId }
                    )
                }
            }
        )
    }

    /**
     * A null id, or an id with no stored organization, clears both the shown org and the project's
     * orgId.
     */
    private fun setOrganization(organizationLocalId: Long?) {
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                val org = organizationLocalId?.let { organizationRepository.getByLocalId(it) }
                _state.update {
                    it.copy(
                        org = org,
                        currentProject = it.currentProject.copy(orgId = org?.jalvolorId)
                    )
                }
            }
        )
    }

    /**
     * Moves only when the project has a remote id. The plans are reloaded in both cases so the
     * plan tab reflects the server.
     */
    private fun moveActivityToPhase(phaseId: Long, activityJalvolorId: Long) {
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                _state.value.currentProject.id?.let {
                    remote.moveActivityToPhase(it, activityJalvolorId, phaseId)
                }
                loadActivities()
            }
        )
    }

    /**
     * ownerId is written to the project exactly as passed, while owner comes from the user lookup.
     * A null id clears both.
     */
    private fun setOwner(ownerId: Long?) {
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                val owner = ownerId?.let { userRepository.getByJalvolorId(it) }
                _state.update {
                    it.copy(
                        owner = owner,
                        currentProject = it.currentProject.copy(ownerId = ownerId)
                    )
                }
            }
        )
    }

    /**
     * Mirrors setOrganization: the person's remote id, not the local id, is stored as personId,
     * and a null id clears both.
     */
    private fun setPerson(personLocalId: Long?) {
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                val person = personLocalId?.let { personRepository.getByLocalId(it) }
                _state.update {
                    it.copy(
                        person = person,
                        currentProject = it.currentProject.copy(personId = person?.jalvolorId)
                    )
                }
            }
        )
    }

    /**
     * Sets status on the existing currentProject object itself rather than a copy. It then writes
     * that object back together with the separate status field the screen reads.
     */
    private fun updateStatus(status: TaskStatus) {
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                _state.update {
                    val current = it.currentProject
                    current.status = status
                    it.copy(currentProject = current, status = status)
                }
            }
        )
    }

    /**
     * Merges the edited field into the project's custom fields through customFieldsUtils.
     * syncCustomFields then refreshes the declared fields' values and publishes the project.
     */
    suspend fun updateCustomField(customField: CustomField) {
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                val updatedCustomFields = customFieldsUtils.mergeFields(_state.value.currentProject.customFields, customField)
                val updatedProject = _state.value.currentProject.copy(customFields = updatedCustomFields)
                syncCustomFields(updatedProject, _state.value.fields)
            }
        )
    }

    /**
     * A null first argument marks the project as unsaved. The title comes from args, or is empty
     * when none was provided, and one value comes from sharedSessionPrefs.getDealCounter().
     */
    fun createEmptyProject() = Project(
        null,
        args.titleProvided.orEmpty(),
        "",
        0L,
        0L,
        sharedSessionPrefs.getDealCounter(),
        "",
        "",
        null,
        null,
        null,
        null,
        listOf()
    )

    /**
     * Formats the note content and keeps only the second component of the result. Text longer than
     * 25 characters is cut to its first 25 plus "...". A 30-character note becomes 28 characters,
     * while one of exactly 25 passes through unchanged. The text goes back through the event's
     * callback rather than the state.
     */
    fun deliverTruncatedText(event: ProjectDetailsEvent.NoteContent) {
        val (_, htmlString) = noteFormatter.formatToSpanned(
            context = event.context,
            textToParse = event.content,
            setStrikethroughSpan = false
        )
        val result = if (htmlString.length > 25) {
            SpannableStringBuilder(
                htmlString.subSequence(0, 25)
            ).append("...")
        } else {
            htmlString
        }
        event.result.invoke(result)
    }

    /**
     * Any difference between currentProject and originalProject, as judged by hasChanges, shows
     * the discard dialog instead of leaving. Otherwise the back navigation is sent.
     */
    suspend fun refreshDetailsIfNeeded() {
        return if (_state.value.currentProject.hasChanges(_state.value.originalProject)) {
            _state.update {
                it.copy(showDiscardDialog = true)
            }
        } else {
            _events.send(NavigationEvent.NavigateBack)
        }
    }

    /**
     * The single test for create mode. Every branch between creating and editing reads it.
     */
    fun isNewProject(): Boolean = args.jalvolorId == null

    /**
     * getAllTasks supplies the boards. first() throws NoSuchElementException on an empty list, so
     * the state is then not updated.
     */
    fun loadPipelines(setDefault: Boolean) {
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                val boards = repository.getAllTasks()
                val firstId = boards.first().id
                _state.update {
                    // With setDefault, both projects get the first board. For example, firstId 7
                    // gives boardId 7 on both, so the default does not count as an edit. Without
                    // it, originalProject takes currentProject's boardId.
                    it.copy(
                        originalProject = it.originalProject.copy(
                            boardId = if (setDefault) firstId else it.currentProject.boardId
                        ),
                        currentProject = it.currentProject.copy(
                            boardId = if (setDefault) firstId else it.currentProject.boardId
                        ),
                        boards = boards
                    )
                }
                if (setDefault) selectBoard(firstId, true)
            }
        )
    }

    /**
     * Create-mode loading: custom fields are loaded with no project to fill them from, then the
     * owner is looked up only if the project already has an ownerId.
     */
    suspend fun loadOwner() {
        loadCustomFields(null)
        _state.value.currentProject.ownerId?.let { ownerId ->
            val owner = userRepository.getByJalvolorId(ownerId)
            _state.update { it.copy(owner = owner) }
        }
    }

    /**
     * Keeps only fields that pass isHashedKey. In create mode it additionally keeps only those
     * that pass isAddVisible. The list is stored before any sync, and syncCustomFields runs only
     * when a project is given.
     */
    suspend fun loadCustomFields(project: Project?) {
        remote.getCustomFields()
            .filter { it.isHashedKey() && (!isNewProject() || it.isAddVisible()) }
            .also { fields ->
                _state.update { it.copy(fields = fields) }
                project?.let { syncCustomFields(it, fields) }
            }
    }

    /**
     * A null result returns with the state untouched, though loadProjectDetails still clears the
     * full-screen loader.
     */
    suspend fun loadProject(jalvolorId: Long) {
        val currentProject = remote.getProject(jalvolorId) ?: return
        // Runs before the state update so that syncCustomFields has already replaced
        // currentProject.customFields. originalProject, copied below, therefore starts with the
        // same field list.
        loadCustomFields(currentProject)
        // false keeps the project's saved phase instead of replacing it with the board's first
        // phase.
        currentProject.boardId?.let { selectBoard(it, false) }
        _state.update {
            it.copy(
                originalProject = currentProject.copy(),
                currentProject = currentProject,
                status = currentProject.status
            )
        }

        // Person and organization are looked up by remote id here, unlike the setters, which take
        // local ids.
        currentProject.personId?.let { personId ->
            val person = personRepository.getByRemoteId(remoteId = personId)
            _state.update { it.copy(person = person) }
        }

        currentProject.orgId?.let { orgId ->
            val org = organizationRepository.getByRemoteId(remoteId = orgId)
            _state.update { it.copy(org = org) }
        }

        // A null dealIds skips the fetch and leaves deals as they were.
        currentProject.dealIds
            ?.let { dealRepository.fetchDeals(it) }
            ?.let { deals -> _state.update { it.copy(deals = deals) } }

        currentProject.ownerId?.let { ownerId ->
            userRepository.getByJalvolorId(ownerId).let { owner ->
                _state.update { it.copy(owner = owner) }
            }
        }
    }

    /**
     * Fetches the project's notes from the remote source and stores them in notes. It does nothing
     * while the project has no remote id.
     */
    fun loadPhases() {
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                val projectId = _state.value.currentProject.id ?: return@launchOnDispatcherWithDefaultHandler
                val notes = remote.getProjectNotes(projectId)
                viewModelScope.launch {
                    // The update runs in a new coroutine on viewModelScope rather than on the IO
                    // context.
                    _state.update { it.copy(notes = notes) }
                }
            }
        )
    }

    /**
     * Replaces the phase list with the board's phases. With setDefault, selectPhase makes the
     * first one the chosen phase.
     */
    fun selectBoard(boardId: Long, setDefault: Boolean) {
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                val phaseList = repository.getTasksForBoard(boardId)
                _state.update { it.copy(phases = phaseList) }
                if (setDefault) selectPhase(phaseList)
            }
        )
    }

    /**
     * Reads the id from args rather than currentProject. A project still being created therefore
     * never loads plans.
     */
    fun loadActivities() {
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                val projectId = args.jalvolorId ?: return@launchOnDispatcherWithDefaultHandler
                val result = remote.getProjectPlans(projectId)
                val phaseForNew = pendingPhase.phaseId
                if (phaseForNew != null && pendingPhase.activityLocalId != null) {
                    // The activity created from the phase picker is moved into the chosen phase once it shows up in the plan
                    result.find { it.activitySubModel?.activity?.id == pendingPhase.activityLocalId }
                        ?.activitySubModel?.activity?.jalvolorId
                        ?.let { activityJalvolorId ->
                            moveActivityToPhase(phaseForNew, activityJalvolorId)
                            // Reset only once the activity is found, so reloads keep checking
                            // until the activity appears.
                            pendingPhase = PhaseActivityIds()
                        }
                }
                _state.update {
                    it.copy(plans = result)
                }
            }
        )
    }

    /**
     * Edit mode loads the whole project and create mode only the owner and fields. The full-screen
     * loader is cleared after either branch completes normally.
     */
    fun loadProjectDetails() {
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                val currentProjectJalvolorId = args.jalvolorId
                if (currentProjectJalvolorId != null) {
                    loadProject(currentProjectJalvolorId)
                } else {
                    loadOwner()
                }
                _state.update {
                    it.copy(fullScreenLoader = false)
                }
            }
        )
    }

    /**
     * A null project changes nothing. The first pass rebuilds each project field's declaration
     * with the fieldType of the declared field that has the same key, or NONE when there is none.
     * The result is assigned back to the project.
     */
    suspend fun syncCustomFields(project: Project?, fields: List<CustomField>) {
        project
            ?.let { currentProject ->
                val projectFields = currentProject.customFields
                    .map { field ->
                        val fieldDeclaration = fields.find { it.key == field.key }
                        field.copy(
                            declaration =
                            FieldDeclaration(
                                data = ModelData(0L, null),
                                fieldType = fieldDeclaration?.fieldType ?: CustomFieldType.NONE
                            )
                        )
                    }
                currentProject.customFields = projectFields

                // The second pass writes value, secondaryValue from the first element of get(),
                // and the formatted valueText into the declared field objects themselves. A
                // declared field with no matching project field gets null values.
                fields.onEach { field ->
                    val fieldData = projectFields.find { it.key == field.key }
                    field.apply {
                        this.value = fieldData?.value
                        this.secondaryValue = fieldData?.get()?.firstOrNull()?.secondaryValue
                        this.valueText = displayableCustomFieldExtensions.formatCustomFieldValue(field = field)
                    }
                }
                // Published from a separate coroutine on viewModelScope rather than before this
                // function returns. currentField is cleared so no editor target remains.
                viewModelScope.launch {
                    _state.update {
                        it.copy(
                            currentProject = currentProject,
                            fields = fields.map { field -> field.copy() },
                            currentField = null
                        )
                    }
                }
            }
    }

    /**
     * A project without a remote id returns before anything is launched. Otherwise it deletes
     * remotely, tracks the deletion and sends the back navigation.
     */
    fun deleteProject() {
        val jalvolorId = _state.value.currentProject.id ?: return
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                remote.deleteProject(jalvolorId)
                analyticsManager.projects.trackDeleted()
                viewModelScope.launch {
                    _events.send(NavigationEvent.NavigateBack)
                }
            }
        )
    }

    /** The screen's events; each is one of [ProjectDetailsEvent]. */
    fun onEvent(event: ProjectDetailsUiEvent) {
        // The smart cast selects the ProjectDetailsEvent overload below, so this does not call
        // itself.
        if (event is ProjectDetailsEvent) onEvent(event)
    }

    fun onEvent(event: ProjectDetailsEvent) {
        // Each event is handled inside its own coroutine on viewModelScope. The listed cases go to
        // the private helpers and every other event goes to ProjectDetailsEventHandler.
        launchWithDefaultHandler(scope = viewModelScope) {
            when (event) {
                is ProjectDetailsEvent.NoteContent -> deliverTruncatedText(event)
                is ProjectDetailsEvent.DealSelected -> addDeal(event.dealLocalId)
                is ProjectDetailsEvent.DealRemoved -> removeDeal(event.dealLocalId)
                is ProjectDetailsEvent.OrganizationSelected -> setOrganization(event.organizationLocalId)
                is ProjectDetailsEvent.OwnerSelected -> setOwner(event.ownerId)
                is ProjectDetailsEvent.PersonSelected -> setPerson(event.personLocalId)
                is ProjectDetailsEvent.StatusChanged -> updateStatus(event.status)
                else -> ProjectDetailsEventHandler(event)
            }
        }
    }

    /**
     * progressBarLoader doubles as a guard, so a save request while one is running is ignored. The
     * loader is set before the title check and then cleared again on the blank-title path.
     */
    fun saveProject() {
        if (!_state.value.progressBarLoader) {
            _state.update { it.copy(progressBarLoader = true) }
            val title = _state.value.currentProject.title
            // A null, empty or whitespace-only title such as "  " skips the request and shows the
            // required-field warning.
            if (title != null && !title.isBlank()) {
                launchOnDispatcherWithDefaultHandler(
                    scope = viewModelScope,
                    context = coroutineContextProvider.io,
                    block = {
                        val success = if (!isNewProject()) {
                            remote.updateProject(_state.value.currentProject).also {
                                analyticsManager.projects.trackProjectUpdated()
                            }
                        } else {
                            remote.createProject(_state.value.currentProject).also {
                                analyticsManager.projects.trackProjectCreated()
                            }
                        }
                        if (success) {
                            viewModelScope.launch {
                                _events.send(NavigationEvent.NavigateBack)
                            }
                        } else {
                            SnackBarManager.showSnackBar(ResourceIds.projectSaveFailed)
                        }
                        withContext(coroutineContextProvider.main) {
                            _state.update { it.copy(progressBarLoader = false) }
                        }
                    }
                )
                // Ends the save path here, so the warning below is reached only for a missing
                // title.
                return
            }
            _state.update { it.copy(progressBarLoader = false, showRequiredWarning = true) }
        }
    }

    /**
     * Maps the activity's remote id to the local id through the repository. Nothing happens when
     * no local activity exists.
     */
    fun openActivityDetails(activityJalvolorId: Long) {
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                pdActivityRepository.getActivityByJalvolorId(activityJalvolorId)
                    ?.id
                    ?.let { localId ->
                        viewModelScope.launch {
                            _events.send(
                                NavigationEvent.NavigateToActivityCreate(
                                    args = ActivityDetailsArgs(
                                        activityLocalId = localId,
                                        openedFromContext = "project details"
                                    )
                                )
                            )
                        }
                    }
            }
        )
    }

    /**
     * Records the field as currentField before navigating, so the editor result can be matched to
     * it. The detail model is built with a null value.
     */
    suspend fun showCustomFieldEditor(customField: CustomField) {
        launchWithDefaultHandler(
            scope = viewModelScope
        ) {
            _state.update {
                it.copy(currentField = customField)
            }
            _events.send(
                NavigationEvent.NavigateToCustomFieldDetail(
                    args = customField.toDetailsModel(
                        value = null
                    )
                )
            )
        }
    }

    /**
     * A null id does nothing. After the delete, loadPhases refetches the project's notes.
     */
    suspend fun deleteNote(noteJalvolorId: Long?) {
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                val noteId = noteJalvolorId ?: return@launchOnDispatcherWithDefaultHandler
                noteRepository.deleteByJalvolorId(noteId)
                loadPhases()
            }
        )
    }

    /**
     * Passes the task id through unchanged, null included.
     */
    fun openTaskList(taskId: Long?) {
        viewModelScope.launch {
            _events.send(
                NavigationEvent.NavigateToProjectTask(
                    args = ProjectTaskInitArgs(
                        jalvolorId = taskId,
                        openedContext = "project task list"
                    )
                )
            )
        }
    }

    /**
     * A null id opens the organization list, while any other id is passed as the organization's
     * local id.
     */
    suspend fun openOrganizationDetails(orgId: Long?) {
        if (orgId == null) {
            _events.send(
                NavigationEvent.NavigateToOrganizations("project details")
            )
        } else {
            _events.send(
                NavigationEvent.NavigateToOrganizationDetail(
                    args = OrganizationDetailsArgs(
                        organizationLocalId = orgId,
                        openedFromContext = "project details"
                    )
                )
            )
        }
    }

    /**
     * Opens a user picker for the project owner. Pending users lacking an access entry for the
     * "projects" app are listed as restricted.
     */
    suspend fun openProjectDeals() {
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                val selectedUser = _state.value.owner
                val pending = userRepository.getPending()
                val hasNotBeenSelected = selectedUser == null || selectedUser.isNameBlank()
                val restrictedIds = pending
                    .filterNot { user -> user.access.any { it.app == "projects" } }
                    .mapNotNull { it.id }

                _events.send(
                    NavigationEvent.NavigateToWebView(
                        args = UserPickerArgs(
                            restrictedUsersIds = restrictedIds,
                            restrictedErrorMessage = ResourceIds.projectsAccessRestricted,
                            selectedUser = selectedUser?.id,
                            assignedToHiddenUser = hasNotBeenSelected,
                            entityType = AnalyticsEntityType.PROJECT,
                            isCreateScreen = _state.value.isCreateNewView
                        )
                    )
                )
            }
        )
    }

    /**
     * A null id opens the person list, while any other id is passed as the person's local id.
     */
    suspend fun openPersonDetails(personId: Long?) {
        if (personId == null) {
            _events.send(
                NavigationEvent.NavigateToPersonList("project details")
            )
        } else {
            _events.send(
                NavigationEvent.NavigateToPersonDetail(
                    args = PersonDetailsArgs(
                        personLocalId = personId,
                        openedFromContext = "project details"
                    )
                )
            )
        }
    }

    /**
     * Takes the first phase, or null for a null or empty list. It writes it to both projects so
     * the default does not count as an edit.
     */
    fun selectPhase(phases: List<ProjectPhase>?) {
        val phaseId = phases?.firstOrNull()?.id
        _state.update { currentValue ->
            currentValue.copy(
                originalProject = _state.value.originalProject.copy(phaseId = phaseId),
                currentProject = _state.value.currentProject.copy(phaseId = phaseId)
            )
        }
    }

    /**
     * Hides the board sheet and sets the board on currentProject only. selectBoard with true then
     * sets the new board's first phase on both projects.
     */
    fun changeBoard(boardId: Long) {
        _state.update {
            it.copy(
                currentProject = _state.value.currentProject.copy(boardId = boardId),
                boardSheetVisible = false
            )
        }
        selectBoard(boardId, true)
    }

    /**
     * Index 0 tracks "details", 1 tracks "plan" and any other index, such as 2 or 5, tracks
     * "notes". The index is stored unchanged in activeFolder.
     */
    fun selectTab(index: Int) {
        val tabId = when (index) {
            0 -> "details"
            1 -> "plan"
            else -> "notes"
        }
        analyticsManager.projects.trackTab(tabId)
        _state.update { it.copy(activeFolder = index) }
    }

    /**
     * Changes currentProject only, so unlike selectPhase the new phase counts as an edit. It also
     * hides the phase sheet.
     */
    fun changePhase(phaseId: Long) {
        _state.update { current ->
            current.copy(
                currentProject = _state.value.currentProject.copy(phaseId = phaseId),
                phaseSheetVisible = false
            )
        }
    }

    /**
     * editedPlanPhaseItemId supplies a done flag and the activity id. Done items go through
     * moveActivityToPhaseDone and others through moveActivityToPhase.
     */
    fun movePhase(phaseId: Long?) {
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                val projectId = _state.value.currentProject.id
                val triplet = _state.value.editedPlanPhaseItemId
                if (projectId != null && triplet != null) {
                    val (isDone, activityId) = triplet
                    if (isDone) {
                        remote.moveActivityToPhaseDone(projectId, activityId, phaseId)
                    } else {
                        remote.moveActivityToPhase(projectId, activityId, phaseId)
                    }
                }
                _state.update { it.copy(editedPlanPhaseItemId = null) }
                loadActivities()
            }
        )
    }

    /**
     * Tracking happens before the check, so it is recorded even when the project has no remote id
     * and no navigation follows.
     */
    suspend fun openProjectEditor() {
        analyticsManager.projects.trackEditorOpened()
        launchOnDispatcherWithDefaultHandler(
            scope = viewModelScope,
            context = coroutineContextProvider.io,
            block = {
                val jalvolorId = _state.value.currentProject.id ?: return@launchOnDispatcherWithDefaultHandler
                _events.send(
                    NavigationEvent.NavigateToNoteCreate(
                        projectJalvolorId = jalvolorId,
                        analyticsArgs = NoteAnalyticsArgs(
                            context = "project details"
                        )
                    )
                )
            }
        )
    }

    /**
     * Opens the task screen with no task id, carrying the project's remote id and the given phase.
     */
    fun openNewActivity(phaseId: Long?) {
        viewModelScope.launch {
            val projectId = _state.value.currentProject.id
            _events.send(
                NavigationEvent.NavigateToProjectTask(
                    args = ProjectTaskInitArgs(
                        jalvolorId = null,
                        openedContext = "project details",
                        projectId = projectId,
                        phaseId = phaseId
                    )
                )
            )
        }
    }

    /**
     * Stores the phase with no activity id yet. loadActivities only moves an activity once both
     * values are set.
     */
    fun launchPhasePicker(phaseId: Long?, resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
        pendingPhase = PhaseActivityIds(phaseId = phaseId, activityLocalId = null)

        viewModelScope.launch {
            val projectId = _state.value.currentProject.id
            // The result launcher travels with the event, so the activity screen's result returns
            // to the caller of this method.
            _events.send(
                NavigationEvent.NavigateToActivityCreateWithResult(
                    args = ActivityDetailsArgs(
                        projectRemoteId = projectId,
                        newPlainActivity = true,
                        trigger = ItemOpenSource.Manual,
                        openedFromContext = "project details"
                    ),
                    resultLauncher = resultLauncher
                )
            )
        }
    }

    /**
     * A null id opens the deal list, while any other id is passed as the deal's local id.
     */
    suspend fun openDealDetails(dealId: Long?) {
        if (dealId == null) {
            _events.send(
                NavigationEvent.NavigateToDealList("project details")
            )
        } else {
            _events.send(
                NavigationEvent.NavigateToDealDetail(
                    args = DealDetailsInitArgs(
                        dealLocalId = dealId,
                        openedFromContext = "project details"
                    )
                )
            )
        }
    }
}
