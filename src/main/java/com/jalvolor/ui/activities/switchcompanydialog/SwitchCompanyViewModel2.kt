/*
 * Backs the company-switch dialog. On creation it loads the stored companies into a LiveData list,
 * which companyCount reads. switchCompany raises the loading flag, stops contact import, scheduled
 * work and the session, runs CompanySwitcher, logs the company count, then hands the status to
 * processSwitchResult. That method clears loading and turns the status into a dialog event or a
 * notification-settings change. onCompaniesDisplayed fetches session info separately and publishes
 * it only when one is returned.
 */
package com.jalvolor.ui.activities.switchcompanydialog

import analytics.AnalyticsFacade
import analytics3.CrashReporter
import app.api.model.CompaniesSessionInfo
import app.remote.NotificationSettingsStore
import app.session.SessionManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.commonfeatures.importcontacts.service.ContactImportRunner
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.models.CompanySwitchStatus
import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.repositories.LocalEntityRepository
import com.jalvolor.repositories.workers.SyncScheduler
import com.jalvolor.util.tasks.authorization.CompanySwitcher
import events.EventFlow
import app.session.SessionDependencies as Session
import id.CoroutineContextProvider
import kotlinx.coroutines.withContext

class SwitchCompanyViewModel2(
    private val session: Session,
    private val analyticsManager: AnalyticsFacade,
    private val sessionManager: SessionManager,
    private val pushNotificationSettingUseCase: NotificationSettingsStore,
    private val companyRepository: LocalEntityRepository,
    private val dispatcherProvider: CoroutineContextProvider,
    private val workScheduler: SyncScheduler,
    private val importContactService: ContactImportRunner

) : ViewModel(), SwitchCompanyViewModel {

    /**
     * Views observe these streams. isLoading is set to true in switchCompany and back to false
     * when processSwitchResult handles the result.
     */
    override val events = EventFlow<SwitchCompanyEvent>()
    override val isLoading = EventFlow<Boolean>()

    override val companies = MutableLiveData<List<CompanyUserWrapper>>()
    override val sessionInfo = MutableLiveData<CompaniesSessionInfo>()

    /**
     * Returns 0 until the list loaded in init arrives. For example, a loaded list of three
     * companies gives 3.
     */
    val companyCount
        get() = companies.value?.size ?: 0

    init {
        viewModelScope.launchOnDispatcher(dispatcherProvider.main()) {
            // The list is read on the main dispatcher and handed to companies on main.
            val companies = companyRepository.getAll()
            withContext(dispatcherProvider.main()) {
                this@SwitchCompanyViewModel2.companies.value = companies
            }
        }
    }

    private suspend fun processSwitchResult(
        companySwitch: CompanySwitchStatus,
        newlySelectedCompany: CompanyUserWrapper
    ) {
        // Loading is cleared first, so the indicator stops for every status, including the else
        // branch.
        isLoading.emit(false)

        when (companySwitch) {
            CompanySwitchStatus.CompanySwitchSsoRequired -> {
                withContext(dispatcherProvider.io()) {
                    // Carries the newly selected company, so the view knows which company needs
                    // SSO.
                    events.emit(CompanySsoRequired(newlySelectedCompany))
                }
            }
            CompanySwitchStatus.CompanySwitchDataIsCorrupted -> {
                // The message embeds both values through their string forms before it is sent to
                // the crash reporter.
                val errorMessage = String.format(
                    "err:[%s]company[%s]",
                    companySwitch,
                    newlySelectedCompany
                )
                CrashReporter.logMessage(
                    "SwitchCompanyViewModel",
                    errorMessage
                )

                withContext(dispatcherProvider.io()) {
                    events.emit(CompanySwitchCorrupted)
                }
            }
            else -> {
                // Every other status, success included, only marks notification settings as
                // changed. No dialog event is emitted.
                pushNotificationSettingUseCase.setHaveChages(true)
            }
        }
    }

    override fun switchCompany(selectedCompany: CompanyUserWrapper) {
        // This is emitted before the coroutine launches, so loading shows during the teardown
        // below.
        isLoading.emit(true)
        viewModelScope.launchOnDispatcher(dispatcherProvider.main()) {

            // Stop contact import, scheduled work and the current session before switching
            importContactService.importState.reset()
            workScheduler.cancelAllWorkers("company_change")
            sessionManager.clearSession()

            // The switch runs only after the three teardown calls above have returned.
            val companySwitch = CompanySwitcher(companyRepository = companyRepository)
                .switchCompany(selectedCompany, session)

            // companyCount reads the list loaded in init, not anything the switch produced. It
            // logs 0 if that load hasn't finished.
            analyticsManager.searchEvents.logCompanyChanged(companyCount)
            processSwitchResult(companySwitch, selectedCompany)
        }
    }

    override fun onCompaniesDisplayed() {
        viewModelScope.launchOnDispatcher(dispatcherProvider.main()) {
            val companiesSessionInfo = CompanySwitcher(companyRepository = companyRepository)
                .fetchCompaniesSessionInfo(session)

            // A null result leaves sessionInfo untouched, so observers keep any earlier value.
            companiesSessionInfo ?.let {
                withContext(dispatcherProvider.main()) {
                    sessionInfo.value = it
                }
            }
        }
    }
}
