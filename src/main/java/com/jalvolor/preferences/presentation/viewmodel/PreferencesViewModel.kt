/*
 * Backs a "more" screen: one MoreViewState in a MutableStateFlow is seeded at construction from
 * build info, contact import state, connectivity and a remote config flag. Collectors started in
 * init keep that state current with connection state, import state, sync work status and the
 * unread mail count. handleEvent is the single entry point for UI actions; each one either edits
 * the state or sends a one-shot NavigationEvent through a Channel exposed as a Flow. A company
 * switch resets import state, clears the session and schedules a cold sync before the switch
 * status decides whether to go to SSO login, show an error or flag notification settings as
 * changed.
 */
package com.jalvolor.preferences.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import analytics.AnalyticsFacade
import com.jalvolor.base.business.offline.ConnectionManager
import com.jalvolor.base.business.offline.OfflineState
import com.jalvolor.common.util.FileMetadata
import com.jalvolor.common.util.launchSafe
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.CompanySwitchStatus
import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.repositories.EntityDao
import com.jalvolor.repositories.LocalEntityRepository
import com.jalvolor.repositories.workers.SyncScheduler
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.util.RelativeTimeFormatter
import com.jalvolor.util.contactsimport.ImportContactStateFlow as ContactsImportStateStore
import com.jalvolor.util.contactsimport.ImportState
import app.company.CompanySwitcher
import id.CoroutineContextProvider
import core.datetime.Clock2
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import analytics3.CrashReporter
import app.navigation.NavigationEvent
import notifications.NotificationsCountProvider
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import app.remote.NotificationSettingsStore
import remoteconfig.RemoteConfig
import app.resources3.ResourceIds
import snackbar.SnackBarManager
import app.session.SessionDependencies
import app.session.SessionManager
import java.util.Date

class PreferencesViewModel(override val di: DI) : ViewModel(), DIAware {

    // region DependencyInjector
    private val companyRepository: LocalEntityRepository by instance()
    private val notificationsCountGetterUseCase: NotificationsCountProvider by instance()
    private val pushNotificationSettingUseCase: NotificationSettingsStore by instance()
    private val importContactStateFlow: ContactsImportStateStore by instance()
    private val userSelfStorageHelper: SelfStorage by instance()
    private val switchCompanyUseCase: CompanySwitcher by instance()
    private val contextProvider: CoroutineContextProvider by instance()
    private val connectionManager: ConnectionManager by instance()
    private val analyticsManager: AnalyticsFacade by instance()
    private val labelProvider: FileMetadata by instance()
    private val sessionManagerTools: SessionManager by instance()
    private val userRepository: EntityDao by instance()
    private val workScheduler: SyncScheduler by instance()
    private val sessionPrefs: PreferencesStorage by instance()
    private val remoteConfig: RemoteConfig by instance()
    private val session: SessionDependencies by instance()
    // endregion

    private val eventChannel = Channel<NavigationEvent>()
    /**
     * A Channel built without a capacity is a rendezvous channel, so each send suspends until the
     * UI collects it, and each event reaches only one collector.
     */
    val events: Flow<NavigationEvent> = eventChannel.receiveAsFlow()

    /**
     * The seed values are read once, synchronously. The collectors started in init overwrite
     * importState, isOffline and the other live fields as soon as they emit.
     */
    private val uiStateFlow = MutableStateFlow(
        MoreViewState(
            versionName = labelProvider.name.orEmpty(),
            versionNumber = labelProvider.mimeType.orEmpty(),
            isNotProd = labelProvider.isValid,
            importState = importContactStateFlow.stateFlow.value,
            isOffline = connectionManager.connectionState.value is OfflineState,
            showProjects = remoteConfig.isEnabled("android_projects"),
        )
    )
    val uiState: StateFlow<MoreViewState> = uiStateFlow.asStateFlow()

    /**
     * Each event runs in its own coroutine on viewModelScope, so a send that waits for a collector
     * never blocks the caller, and two quick events may finish in either order.
     */
    fun handleEvent(event: MoreEvent) {
        viewModelScope.launch {
            when (event) {
                MoreEvent.BackClick -> eventChannel.send(NavigationEvent.NavigateBack)
                MoreEvent.AvatarClick -> maybeSendRefreshEvent()
                MoreEvent.AboutClick -> eventChannel.send(NavigationEvent.NavigateToAbout)
                MoreEvent.HelpClick -> eventChannel.send(NavigationEvent.NavigateToHelp)
                MoreEvent.ImportContactsClick -> eventChannel.send(NavigationEvent.NavigateToImportContacts)
                MoreEvent.Logout -> eventChannel.send(NavigationEvent.NavigateToLogOut)
                MoreEvent.LeadClick -> eventChannel.send(NavigationEvent.NavigateToLeads("more view"))
                MoreEvent.PreferencesClick -> eventChannel.send(NavigationEvent.NavigateToPrefs)
                // setLoading only toggles the companyPicker flag, so this opens the picker and
                // DismissCompanyPicker closes it.
                MoreEvent.CompanyNameClick -> setLoading(true)
                is MoreEvent.CompanySelect -> onCompanyChanged(event.company)
                MoreEvent.DismissCompanyPicker -> setLoading(false)
                MoreEvent.MentionClick -> eventChannel.send(NavigationEvent.NavigateToMention)
                MoreEvent.InsightClick -> eventChannel.send(NavigationEvent.NavigateToInsights)
                is MoreEvent.NearbyClick -> eventChannel.send(NavigationEvent.NavigateToNearby("more view"))
                // Reads the stored name and promo code, then navigates to the tell-a-friend screen
                // with them.
                MoreEvent.InviteFriendClick -> loadUserInfo()
                MoreEvent.MailClick -> eventChannel.send(
                    NavigationEvent.NavigateToUnreadFilter(
                        false,
                        "more view",
                    )
                )
                // Schedules a cold sync and starts a remote config fetch; see fetchRemoteConfig.
                MoreEvent.SyncClick -> fetchRemoteConfig()
                is MoreEvent.ShowLogoutDialog -> uiStateFlow.update { it.copy(showLogoutDialog = event.show) }
                is MoreEvent.ShowProjectWarning -> uiStateFlow.update { it.copy(showProjectsWarning = event.show) }
                MoreEvent.ProjectsClick -> handleProjectsView()
                // Reloads the mention counter each time the screen resumes.
                MoreEvent.OnResume -> refreshNotificationsCount()
            }
        }
    }

    /**
     * Each call launches its own coroutine, so this order only fixes start order. The exception is
     * observeImportContactState, which resets the import state synchronously before it starts
     * collecting.
     */
    init {
        loadSelectedCompany()
        observeConnectionState()
        observeImportContactState()
        observeWorkStatus()
        observeSessionPrefs()
    }

    /**
     * Publishes in two steps: user avatar and name first, then company name and list after the
     * repository read. With no user the name is empty; with no company matching the selected id,
     * the company name is empty.
     */
    private fun loadSelectedCompany() {
        viewModelScope.launch(contextProvider.io) {
            val userId = session.expiryTime
            val user = userRepository.getByJalvolorId(userId)
            val selectedCompanyId = session.lastActivityTime
            // State updates are switched to the main context while the repository reads stay on
            // io.
            withContext(contextProvider.main) {
                uiStateFlow.update {
                    it.copy(userAvatar = user?.getIconUrl(), userName = user?.getName() ?: "")
                }
            }
            val companyList = companyRepository.getAll()
            val selectedCompanyName: String = companyList.find {
                it.id == selectedCompanyId
            }?.name
                ?: ""
            withContext(contextProvider.main) {
                uiStateFlow.update { it.copy(companyName = selectedCompanyName, companyList = companyList) }
            }
        }
    }

    /**
     * Runs at construction, so a finished or failed import from an earlier visit shows as Idle,
     * while a running import keeps its progress.
     */
    private fun observeImportContactState() {
        // Reset the import state unless an import is still in progress
        if (importContactStateFlow.stateFlow.value !is ImportState.InProgress) {
            importContactStateFlow.updateState(ImportState.Idle)
        }

        viewModelScope.launchSafe(contextProvider.io) {
            // A StateFlow gives its current value to a new collector first, so the state picks up
            // the value that may have just been reset above.
            importContactStateFlow.stateFlow.collect { importState ->
                uiStateFlow.update { it.copy(importState = importState) }
            }
        }
    }

    private fun observeSessionPrefs() {
        viewModelScope.launchSafe(contextProvider.io) {
            // unreadMailCount is collected through LiveData.asFlow, which delivers the current
            // value first and then each change.
            sessionPrefs.unreadMailCount.asFlow().collect { count ->
                uiStateFlow.update {
                    it.copy(mailCounter = count)
                }
            }
        }
    }

    private fun loadNotificationsCount() {
        viewModelScope.launchSafe(contextProvider.io) {
            // A null count from the provider is shown as 0.
            val notificationsCount = notificationsCountGetterUseCase.getNotificationsCount() ?: 0
            uiStateFlow.update { it.copy(mentionCounter = notificationsCount) }
        }
    }

    private fun observeConnectionState() {
        viewModelScope.launchSafe(contextProvider.io) {
            connectionManager.connectionState.collect { connectionState ->
                uiStateFlow.update { it.copy(isOffline = connectionState is OfflineState) }
            }
        }
    }

    /**
     * isRunning counts ENQUEUED work too, but the name is taken only from RUNNING work. With
     * [ENQUEUED, RUNNING carrying REQUEST_NAME "a"], "a" is mapped to a string id. With only
     * ENQUEUED work, null is passed to mapRequestNameToId, and if that gives null, syncState keeps
     * its previous value.
     */
    private fun observeWorkStatus() {
        viewModelScope.launchSafe(contextProvider.io) {
            workScheduler.getColdSyncWorkInfos().asFlow().collect { workInfos ->
                val isRunning = workInfos.count {
                    it?.state == WorkInfo.State.ENQUEUED || it?.state == WorkInfo.State.RUNNING
                } > 0
                val runningWorks = workInfos.filter { it?.state == WorkInfo.State.RUNNING }
                if (isRunning) {
                    val startedWork = runningWorks.getOrNull(0)
                    val startedWorkName = startedWork?.progress?.getString("REQUEST_NAME")
                    workScheduler.mapRequestNameToId(startedWorkName)?.let { stringId ->
                        uiStateFlow.update { it.copy(syncState = SyncScheduler.SyncStatusState(stringId)) }
                    }
                } else {
                    // With no pending or running work, the last full sync is shown as relative
                    // time text.
                    uiStateFlow.update { it.copy(syncState = SyncScheduler.SyncTimeState(formatLastSync())) }
                }
            }
        }
    }

    /**
     * Counts avatar clicks for maybeSendRefreshEvent and lives only as long as this ViewModel.
     */
    private var refreshCounter = 0

    // Sends the event on every second call
    private suspend fun maybeSendRefreshEvent() {
        refreshCounter++
        if (refreshCounter >= 2) {
            // Resetting makes the third click count as the first again: clicks 1, 2, 3, 4 send on
            // 2 and 4.
            refreshCounter = 0
            eventChannel.send(NavigationEvent.NavigateToNotifications)
        }
    }

    /**
     * Marks the chosen company's domain as loading, forces the import state to Idle, clears the
     * session and schedules a cold sync, all before the switch itself runs.
     */
    private suspend fun onCompanyChanged(company: CompanyUserWrapper) {
        uiStateFlow.update { it.copy(companyLoading = company.domain) }
        importContactStateFlow.stateFlow.value = ImportState.Idle
        sessionManagerTools.clearSession()
        workScheduler.syncColdLaunch("company_change")
        // The size comes from the current state, which holds an empty list until
        // loadSelectedCompany has finished.
        analyticsManager.searchEvents.logCompanyChanged(uiStateFlow.value.companyList.size)
        val status = switchCompanyUseCase.switchCompany(company, session)
        handleCompanySwitch(status, company)
    }

    private suspend fun handleCompanySwitch(
        companySwitch: CompanySwitchStatus,
        newlySelectedCompany: CompanyUserWrapper
    ) {
        // SSO navigation happens only when the company has a domain, and it leaves companyLoading
        // set. Corrupted data clears the loading mark, closes the picker and shows an error
        // snackbar. Every other status flags notification settings as changed.
        when (companySwitch) {
            CompanySwitchStatus.CompanySwitchSsoRequired -> {
                newlySelectedCompany.domain?.let { domain ->
                    eventChannel.send(NavigationEvent.NavigateToSsoLogin(domain))
                }
            }
            CompanySwitchStatus.CompanySwitchDataIsCorrupted -> {
                uiStateFlow.update { it.copy(companyLoading = null) }
                setLoading(false)
                SnackBarManager.showSnackBar(ResourceIds.companySwitchError)
            }
            else -> pushNotificationSettingUseCase.setHaveChages(true)
        }
    }

    private suspend fun handleProjectsView() {
        // Projects open only when at least one access entry has app "projects"; otherwise the
        // click is tracked and the warning is shown.
        val hasProAccess = userSelfStorageHelper.getUserAccess().any { it.app == "projects" }
        if (hasProAccess) {
            eventChannel.send(NavigationEvent.NavigateToProjectList("more view"))
        } else {
            analyticsManager.detailEvents2.trackProjectsClickedNoAccess()
            uiStateFlow.update { it.copy(showProjectsWarning = true) }
        }
    }

    private fun refreshNotificationsCount() {
        loadNotificationsCount()
    }

    private suspend fun fetchRemoteConfig() {
        analyticsManager.searchEvents.logMethod("more view")
        // The SyncScheduler is resolved from the container at call time instead of through the
        // workScheduler field.
        di.direct.instance<SyncScheduler>().syncColdLaunch("more view")
        // The fetch reports through callbacks, so this method returns before the fetch completes.
        // On success the config is activated, but showProjects in the state is not read again
        // here.
        remoteConfig.fetchRemoteConfig(object : RemoteConfig.FetchListener {
            override fun onSuccess() {
                remoteConfig.activateConfig()
            }
            override fun onFailure() {
                // A failed fetch is only logged and does not change the UI state.
                CrashReporter.logMessage("More", "Remote config fetch failed")
            }
        })
    }

    private suspend fun loadUserInfo() {
        // Both values are read from self storage by fixed keys and passed to the navigation event
        // unchanged.
        val promoCode = userSelfStorageHelper.getString("user.promo.code")
        val name = userSelfStorageHelper.getString("user.name")

        eventChannel.send(NavigationEvent.NavigateToTellAFriend(name, promoCode))
    }

    private suspend fun setLoading(show: Boolean) {
        uiStateFlow.update { it.copy(companyPicker = show) }
    }

    private fun formatLastSync(): String {
        val updateTimestamp = sessionPrefs.lastFullSync
        // A timestamp of 0 means no full sync has been recorded, so no text is shown.
        if (updateTimestamp == 0L) return ""

        val lastSyncTime = Date(updateTimestamp)
        // The current time from Clock2 is the reference point the formatter measures lastSyncTime
        // against.
        val now = Clock2.getInstance().currentTimeMillis()

        // A null result from the formatter also becomes an empty string.
        return RelativeTimeFormatter.formatWithPlaceholder(
            session.context, ResourceIds.lastSyncedFormat, lastSyncTime, now
        )
            ?: ""
    }

}
