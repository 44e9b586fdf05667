/*
 * Drives a form that turns a stored lead into a deal. On construction it reads the lead once by
 * its local id, fills in a default title if the lead has none, and publishes the lead to
 * leadState. It then loads currencies, visibility options and an owner id, and keeps collecting
 * pipelines to choose one pipeline and its first stage. Form setters replace leadState with edited
 * copies, and stageSelection holds the pipeline and stage that are sent with the deal.
 * beginConversion creates the deal, links the lead to it, checks that link, and reports the
 * outcome through conversionResult and isConverting.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.Currency
import com.jalvolor.models.Deal
import com.jalvolor.models.DealData
import com.jalvolor.models.LoadState
import com.jalvolor.presentation.leads.convert.to.deal.exceptions.DealCreationException
import com.jalvolor.presentation.leads.convert.to.deal.exceptions.LeadPostActionsException
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadConversionRepositoryImpl
import com.jalvolor.repositories.LeadDetailsRepositoryImpl
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.StageRepository as PipelineStagesRepository
import com.jalvolor.repositories.SyncRepository as PipelinesRepository
import com.jalvolor.repositories.EntityDao as UserRepository
import router.args.LeadLinkArgs as TaltaTraToDealInitArgs
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.util.CompanyDataUtils
import com.jalvolor.util.StringProvider as ResourceWrapper
import id.CoroutineContextProvider
import com.jalvolor.utils.mapDistinct
import app.models.organization.Organization
import app.models.organization.Person
import app.customfield2.FieldValue
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import app.lead2.Lead
import analytics3.CrashReporter
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.pipeline.Pipeline
import app.pipeline.PipelineStage
import resources.R
import response.ResponseResultWrapperWithData
import kotlin.text.isNullOrBlank
import visibility.CustomFieldVisibilityOption

class TaltaTraToDealViewModel(override val di: DI) : ViewModel(), DIAware {

    /**
     * Its leadLocalId picks the lead to load; when it is null, the lead is looked up under -1 and
     * resolvePipelineId falls back to the authenticated user.
     */
    private val initArgs: TaltaTraToDealInitArgs by instance(tag = "convert.lead.to.deal.init.args")
    private val authenticatedUserID: Long? by instance(tag = "authenticated_user_id")
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val resourceWrapper: ResourceWrapper by instance()
    private val leadDetailsRepository: LeadDetailsRepositoryImpl by instance()
    private val leadConversionRepository: LeadConversionRepositoryImpl by instance()
    private val dealRepository: DealRepository by instance()
    private val personRepository: PersonRepository by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val currencyRepository: CurrencyRepository by instance()
    private val userRepository: UserRepository by instance()
    private val pipelinesRepository: PipelinesRepository by instance()
    private val stagesRepository: PipelineStagesRepository by instance()

    private val sessionPrefs: SessionPrefs by instance()
    private val companyDataUtils: CompanyDataUtils by instance()

    private val analyticsManager: AnalyticsManager by instance()

    private val userSelfStorageHelper: UserSelfStorageHelper by instance()

    /**
     * Set to true by beginConversion; it goes back to false through handleDealCreated or
     * exceptionHandler.
     */
    val isConverting = MutableLiveData<Boolean>(false)
    /**
     * Success carries the created deal's id, or 0 when the response has no data; Error carries
     * DealCreationException, LeadPostActionsException or any other error caught by
     * exceptionHandler.
     */
    val conversionResult = MutableLiveData<LoadState<Long>>()
    var selectedIds: List<Long> = emptyList()
        private set

    val leadState = MutableLiveData<Lead>()
    private val leadChanges = MutableLiveData<Lead>()

    /**
     * Pairs a pipeline id with a stage id for createDeal. Only observeConversionResult first fills
     * it, so the copy calls in loadPipelineStages and setStageId leave it null until then.
     */
    private val stageSelection = MutableLiveData<DealData>()

    val person: LiveData<Person?> = leadState.mapDistinct { it?.person }
    val organizationLiveData: LiveData<Organization?> = leadState.mapDistinct { it?.organization }
    val dealTitle = MutableLiveData<String>()
    val dealValue = MutableLiveData<Double>()

    /**
     * The pipelines paired with the id the selector should show; loadPipelineStages replaces only
     * that id.
     */
    val pipelineDeals = MutableLiveData<Pair<List<Pipeline>?, Long>>()

    /**
     * The pipeline's stages paired with the chosen stage id, which is 0 when there are no stages.
     */
    val stageDeals = MutableLiveData<Pair<List<PipelineStage>?, Long>>()
    /**
     * Holds an owner or user id, not a pipeline id: resolvePipelineId fills it and
     * observeConversionResult checks it against each pipeline's restrictedUsers.
     */
    val selectedPipelineId: MutableLiveData<Long> = MutableLiveData<Long>()

    val visibilityGroups = MutableLiveData<Pair<List<CustomFieldVisibilityOption>, Int?>>()
    /**
     * Currencies paired with the lead's currency, or with the session account name when the lead
     * has none.
     */
    val ownerNames = MutableLiveData<Pair<List<Currency>, String>>()
    val customFieldsState = MutableLiveData<List<FieldValue>>()

    /**
     * Starts as the generic title; applyLeadTitle swaps it for a title built from the organization
     * or person name.
     */
    private var defaultTitle = resourceWrapper.getString(R.string.lead_convert_default_title)
    /**
     * titleAoi is true while the lead's title is one this code filled in; titleEdited is true
     * after setTitle receives a non-blank title. Together they decide whether a new default title
     * may overwrite the current one.
     */
    private var titleAoi = false
    private var titleEdited = false
    /**
     * Used only by beginConversion; it posts its values, so it works from whichever thread the
     * failure happens on.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        conversionResult.postValue(LoadState.Error(throwable))
        isConverting.postValue(false)
    }

    init {
        startObservingLead()
    }

    /**
     * Sets LiveData.value, so it has to run on the main thread; both callers reach it from the
     * main context. With a lead local id the owner is the lead's ownerId; otherwise it is the data
     * of the authenticated user's record, and it stays unchanged when there is no user id.
     */
    private suspend fun resolvePipelineId(fetchedLead: Lead) {
        if (initArgs.leadLocalId != null) {
            selectedPipelineId.value = fetchedLead.ownerId
        } else {
            authenticatedUserID?.let {
                selectedPipelineId.value = userRepository.getByJalvolorId(it)?.data
            }
        }
    }

    /**
     * Example: "  Acme order " becomes "Acme order", while a null or blank title such as "   "
     * becomes defaultTitle.
     */
    private fun getLeadTitle(): String {
        return leadState.value?.title.orEmpty().let {
            if (it.isNullOrBlank()) defaultTitle else it.trim()
        }
    }

    /**
     * The organization wins over the person: with organization "Acme" and person "Ann", the title
     * is formatted with "Acme". The title is written into the lead object that is passed in, which
     * the callers publish afterwards.
     */
    private fun applyLeadTitle(personOrOrganization: Lead?) {
        when {
            personOrOrganization?.organization != null -> {
                defaultTitle = resourceWrapper.getFormattedString(R.string.lead_convert_to_title_format, personOrOrganization.organization?.name)
                applyLeadTitleFlag(personOrOrganization)
            }
            personOrOrganization?.person != null -> {
                defaultTitle = resourceWrapper.getFormattedString(R.string.lead_convert_to_title_format, personOrOrganization.person?.name)
                applyLeadTitleFlag(personOrOrganization)
            }
            else -> {
                defaultTitle = resourceWrapper.getString(R.string.lead_convert_default_title)
                clearLeadTitleFlag(personOrOrganization)
            }
        }
    }

    private fun applyLeadTitleFlag(lead: Lead?) {
        // && binds tighter than ||, so the default is applied when the title is blank, or when a
        // default applied earlier has not been edited since; a title the user typed is kept.
        if (lead?.title.isNullOrBlank() || titleAoi && !titleEdited) { //applying default title when it's not edited and there isn't any title
            titleAoi = true
            lead?.title = defaultTitle
        }
    }

    /**
     * Removes only a title this code filled in, so a title the user typed survives losing both the
     * person and the organization.
     */
    private fun clearLeadTitleFlag(lead: Lead?) {
        if (titleAoi && !titleEdited) {
            titleAoi = false
            lead?.title = ""
        }
    }

    /**
     * Runs on the io context and does nothing when the lead has no id. A failure is logged and
     * swallowed, so the caller carries on to the link check.
     */
    private suspend fun saveLeadForDeal(dealId: Long, lead: Lead?) {
        runCatching {
            withContext(coroutineContextProvider.io()) {
                lead?.id?.let { leadConversionRepository.linkLeadToDealJalvolorId(it, dealId) }
            }
        }.onFailure { CrashReporter.logError(it) }
    }

    private fun startObservingLead() {
        launchWithDefaultHandler(viewModelScope) {
            withContext(coroutineContextProvider.io()) {
                // Only the first emission is taken, and any state other than Success leaves
                // loadedLead null. Later changes to the stored lead are not picked up.
                val loadedLead = (leadDetailsRepository.observeModels(listOf(initArgs.leadLocalId ?: -1L).map { it.toString() })
                    .first() as? LoadState.Success<Lead?>)?.data

                loadedLead?.let {
                    // A default title is only filled in before one has been applied and while the
                    // lead's title is null or empty.
                    if (!titleAoi && it.title.isNullOrEmpty()) { //applying default title if lead's title is empty
                        applyLeadTitle(it)
                    }
                }

                // LiveData.value needs the main thread. Because observeConversionResult suspends
                // in collectLatest, this coroutine stays alive collecting pipelines until
                // viewModelScope is cancelled.
                withContext(coroutineContextProvider.main()) {
                    leadState.value = loadedLead
                    leadChanges.value = loadedLead
                    convertLead(loadedLead)
                    loadedLead?.let { observeConversionResult(it) }
                }
            }
        }
    }

    private suspend fun observeConversionResult(fetchedLead: Lead) {
        // Each Success clears every pipeline's selection and re-resolves the owner. It then
        // selects the first pipeline whose restrictedUsers does not contain the owner, or the last
        // pipeline otherwise. Example: owner 7 with A restricted to [7] and B restricted to []
        // selects B.
        pipelinesRepository.observeModels().collectLatest {
            when (it) {
                is LoadState.Success -> {
                    resolvePipelineId(fetchedLead)
                    it.data.forEach { pipe -> pipe.setSelected(false) }

                    val selectedPipe = it.data.find { it.restrictedUsers.contains(selectedPipelineId.value).not() } ?: it.data.last()
                    selectedPipe.setSelected(true)

                    selectedPipe.id?.let { pipeId ->
                        val stages = stagesRepository.getStagesByPipeline(pipeId)
                        // stageDeals falls back to stage 0 when there are no stages, while
                        // stageSelection keeps a null stage id in that case.
                        stageDeals.postValue(stages to (stages.firstOrNull()?.jalvolorId ?: 0L))
                        stageSelection.postValue(DealData(pipeId, stages.firstOrNull()?.jalvolorId))
                    }
                    pipelineDeals.postValue(it.data to (it.data.firstOrNull()?.id ?: 0L))
                }

                else -> {
                    // Every state other than Success is logged and nothing is posted.
                    CrashReporter.logError(RuntimeException("Unrecognized result when converting lead to deal: $it"))
                }
            }
        }
    }

    /**
     * Sets value directly, so it must run on the main thread, as it does through convertLead.
     */
    private suspend fun loadOwnerNames(lead: Lead) {
        currencyRepository.getCurrencies().let {
            ownerNames.value = it to (lead.currency ?: sessionPrefs.accountName)
        }
    }

    private fun updateCustomFieldsPair(fetchedLead: Lead) {
        visibilityGroups.postValue(Pair(companyDataUtils.savedItems, fetchedLead.visibleTo))
    }

    /**
     * With a null lead nothing is loaded.
     */
    private suspend fun convertLead(lead: Lead?) {
        lead?.let {
            loadOwnerNames(it)
            updateCustomFieldsPair(lead)
            resolvePipelineId(lead)
        }
    }

    /**
     * Called when another pipeline is picked. The stage resets to that pipeline's first stage, or
     * 0 when it has none, and the pipeline list kept in pipelineDeals is reused.
     */
    fun loadPipelineStages(pipelineRemoteId: Long) {
        launchWithDefaultHandler(viewModelScope) {
            val loadedStages = stagesRepository.getStagesByPipeline(pipelineRemoteId)
            stageSelection.value = stageSelection.value?.copy(pipelineRemoteId, loadedStages.firstOrNull()?.jalvolorId ?: 0L)
            pipelineDeals.postValue(Pair(pipelineDeals.value?.first, pipelineRemoteId))
            stageDeals.postValue(loadedStages to (loadedStages.firstOrNull()?.jalvolorId ?: 0L))
        }
    }

    /**
     * A null id does nothing. The organization is read from local storage, and a missing row
     * leaves the copy with a null organization. The title is recomputed before the copy is
     * published on the main thread.
     */
    fun loadOrganization(organizationLocalId: Long?) {
        if (organizationLocalId != null) {
            launchWithDefaultHandler(viewModelScope) {
                val organizationLead = withContext(coroutineContextProvider.io()) {
                    val organization = organizationRepository.loadLocal(listOf(organizationLocalId)).firstOrNull()
                    leadState.value?.copy(organization = organization)
                }

                withContext(coroutineContextProvider.main()) {
                    applyLeadTitle(organizationLead)
                    leadState.value = organizationLead
                }
            }
        }
    }

    /**
     * The same flow as loadOrganization, applied to the lead's person.
     */
    fun loadPerson(personLocalId: Long?) {
        if (personLocalId != null) {
            launchWithDefaultHandler(viewModelScope) {
                val personLead = withContext(coroutineContextProvider.io()) {
                    val person = personRepository.loadLocal(listOf(personLocalId)).firstOrNull()
                    leadState.value?.copy(person = person)
                }

                withContext(coroutineContextProvider.main()) {
                    applyLeadTitle(personLead)
                    leadState.value = personLead
                }
            }
        }
    }

    /**
     * The deal id is 0 when the response has no data, and a lead with no id is checked under "".
     * Success is reported only if the repository confirms the link; otherwise the error wraps the
     * creation result.
     */
    fun handleDealCreated(
        lead: Lead,
        dealCreationResult: ResponseResultWrapperWithData<Deal>
    ) {
        val dealJalvolorId = dealCreationResult.data?.id ?: 0L
        launchWithDefaultHandler(viewModelScope) {
            if (!leadConversionRepository.isLeadLinkedToDeal(lead.id ?: "", dealJalvolorId)) {
                conversionResult.value = LoadState.Error(LeadPostActionsException(dealCreationResult))
                isConverting.value = false
            } else {
                withContext(coroutineContextProvider.main()) {
                    conversionResult.value = LoadState.Success(dealCreationResult.data?.id ?: 0L)
                    isConverting.value = false
                }
            }
        }
    }

    /**
     * Each of these setters publishes an edited copy of the lead and does nothing while leadState
     * is null.
     */
    fun setCurrency(currency: String) {
        leadState.value = leadState.value?.copy(currency = currency)
    }

    fun setCustomFields(customFields: List<FieldValue>) {
        leadState.value = leadState.value?.copy(customFields = customFields)
    }

    fun setOwnerId(ownerId: Long) {
        leadState.value = leadState.value?.copy(ownerId = ownerId)
    }

    /**
     * Also republishes stageDeals with the same stage list, so the selector shows the new stage.
     */
    fun setStageId(stageRemoteId: Long) {
        stageSelection.value = stageSelection.value?.copy(stageRemoteId = stageRemoteId)
        stageDeals.postValue(stageDeals.value?.first to stageRemoteId)
    }

    fun setTitle(title: String) {
        // A blank title clears titleEdited, so a later person or organization change may fill in a
        // default again, and getLeadTitle falls back to defaultTitle at conversion.
        titleEdited = title.isNullOrBlank().not()
        leadState.value = leadState.value?.copy(title = title.trim())
    }

    fun setValue(value: Double) {
        leadState.value = leadState.value?.copy(amount = value)
    }

    fun setVisibleTo(visibleTo: Int) {
        leadState.value = leadState.value?.copy(visibleTo = visibleTo)
    }

    fun hasPersonOrOrganization(): Boolean {
        return leadState.value?.organization != null || leadState.value?.person != null
    }

    /**
     * isConverting is set before the launch so the form reflects the conversion at once. An
     * unsuccessful createDeal throws DealCreationException, which exceptionHandler turns into an
     * Error result.
     */
    fun beginConversion() {
        isConverting.value = true
        launchWithHandler(viewModelScope, exceptionHandler) {
            withContext(coroutineContextProvider.io()) {
                leadState.value?.let { lead ->
                    val dealResult = dealRepository.createDeal(lead.copy(title = getLeadTitle()), stageSelection.value)
                    if (!dealResult.isSuccessful) throw DealCreationException(dealResult)
                    // Linking completes before the link check; its failures are only logged, so a
                    // linking failure never reaches conversionResult.
                    saveLeadForDeal(dealResult.data?.id ?: 0L, lead)
                    handleDealCreated(lead, dealResult)
                }
            }
        }
    }

    /**
     * Clears the organization and recomputes the title from the person who is left. With a null
     * leadState, the title falls back to the generic default and leadState stays null.
     */
    fun resetDealFields() {
        leadState.value?.copy(organizationId = null, organization = null).let {
            applyLeadTitle(it)
            leadState.value = it
        }
    }

    /**
     * Clears the person and recomputes the title from the organization that is left.
     */
    fun resetPersonFields() {
        leadState.value?.copy(personId = null, person = null).let {
            applyLeadTitle(it)
            leadState.value = it
        }
    }

    // The form's state and actions under the names TaltaTraToDealActivity calls them by.

    val title: LiveData<String> get() = dealTitle

    val value: LiveData<Double> get() = dealValue

    val organization: LiveData<Organization?> get() = organizationLiveData

    val lead: LiveData<Lead> get() = leadState

    /**
     * This is the owner id held in selectedPipelineId, not a pipeline's id.
     */
    val pipelineId: LiveData<Long> get() = selectedPipelineId

    var stageId: Long
        get() = stageSelection.value?.stageRemoteId ?: 0L
        /**
         * The JvmName keeps this setter's JVM name from clashing with setStageId(Long).
         */
        @JvmName("selectStageId") set(value) = setStageId(value)

    var visibleTo: Int
        get() = leadState.value?.visibleTo ?: 0
        /**
         * Renamed for the same reason, so it does not clash with setVisibleTo(Int).
         */
        @JvmName("selectVisibleTo") set(value) = setVisibleTo(value)

    fun updateTitle(title: String) = setTitle(title)

    fun updateValue(value: Double) = setValue(value)

    /** Retries the steps after the deal's creation (the lead's link to the deal). */
    fun convertLeadOf(lead: Lead, dealCreationResult: ResponseResultWrapperWithData<Deal>) =
        handleDealCreated(lead, dealCreationResult)

    /** The owner the pipeline selector returned, which the pipelines' restrictions are read for. */
    fun resolvePipelineIdOf(ownerId: Long) {
        // The next Success from the pipelines flow runs resolvePipelineId, which replaces this
        // value.
        selectedPipelineId.value = ownerId
    }

    /**
     * A null id leaves the lead unchanged.
     */
    fun setPersonId(personLocalId: Long?) = loadPerson(personLocalId)

    fun setOrganizationId(organizationLocalId: Long?) = loadOrganization(organizationLocalId)
}
