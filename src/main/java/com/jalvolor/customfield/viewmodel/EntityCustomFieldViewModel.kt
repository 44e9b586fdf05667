/*
 * Backs a screen that shows and edits the custom fields of one person, organization, deal or lead,
 * chosen by entityLocalId and entityType. At construction it builds one FieldsUiModel in uiState.
 * That model holds the paged field list with inserted group headers and footers, the
 * unfilled-field counts, and a data flow for the matching entity type; the other entity flows stay
 * null. The UI sends CustomFieldEvent values to onEvent, which changes uiState or sends
 * CustomFieldCommand values for navigation and messages through commandChannel. Edits change the
 * entity model last emitted by its flow and persist it through the matching repository. Volatile
 * fields such as parentId and labelIds are written by the entity flows on IO threads and read by
 * the click handlers.
 */
package com.jalvolor.customfield.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.TerminalSeparatorType
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.R
import app.currency.LinkedItemRepository as FollowerUseCase
import app.currency.OrganizationRepository as OrganizationPersonsUseCase
import app.currency.DealRepository as ParticipantUseCase
import com.jalvolor.base.business.offline.ConnectionManager
import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter as DisplayableCustomFieldExtensions
import com.jalvolor.common.util.ClipboardUtils
import com.jalvolor.common.util.ConnectivityChecker as NetworkUtils
import com.jalvolor.common.util.customfields.CustomFieldsUtilsInterface
import com.jalvolor.common.util.launchSafe as launchCatching
import com.jalvolor.common.util.launchSafe
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import com.jalvolor.datasource.datausecase.DuplicateUseCase
import app.relativedate.DateFormatter as DateFormats
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.flow.latestValue
import app.lead2.Lead
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.models.EntityId as EntityReference
import com.jalvolor.models.Follower
import com.jalvolor.models.PersonData
import com.jalvolor.models.PersonDuplicate
import com.jalvolor.navigation.CustomFieldCommand
import router.args.ShowCallAndMessageData as CallArgs
import router.args.ContactMethod as CommunicationType
import router.args.CustomFieldResultsArgs
import com.jalvolor.navigation.args.EntityActionArgs
import router.args.IdListResult as LabelsResult
import router.args.MailEntityIds as LinkedEntityIds
import router.args.OrganizationDetailsArgs as OrganizationDetailArgs
import router.args.PersonDetailsArgs as PersonDetailArgs
import remoteconfig.RemoteConfig
import com.jalvolor.repositories.CustomFieldRepository as CustomFieldsRepository
import com.jalvolor.repositories.DealRepository
import app.data.repository.LeadLabelRepository as LeadLabelsRepositoryImpl
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import app.data.repository.PipelineRepository as PipelinesRepository
import app.currency.UserRepository
import com.jalvolor.uikit.util.toFlowWithInitial
import com.jalvolor.util.CompanyDataUtils
import com.jalvolor.util.DateFormatter as LocaleHelper
import com.jalvolor.util.StringProvider as ResourceWrapper
import com.jalvolor.utils.DateFormatter as LocaleUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import java.util.Date

/**
 * One instance serves exactly one entity, and entityType stays fixed for its lifetime. Most
 * methods branch on entityType and do nothing, or fall back to a default, for types other than
 * PERSON, ORG, DEAL and LEAD.
 */
class EntityCustomFieldViewModel(override val di: DI, val entityLocalId: Long, private val entityType: AnalyticsEntityType) : ViewModel(), DIAware {

    /**
     * Cached duplicates flow for a person or organization. It is rebuilt only when it is still
     * null or the entity's remote id differs from parentId, so repeated emissions of the same
     * entity reuse one shared upstream.
     */
    private var duplicates: SharedFlow<List<PersonDuplicate>>? = null
    /**
     * Cached followers flow, shared lazily with a replay of 1. Deals rebuild it in
     * loadDealRelations, and persons and organizations rebuild it in their create methods, under
     * the same parentId comparison.
     */
    private var followers: Flow<List<Follower>>? = null
    /**
     * Cached deal participants flow. It is only set for deals, and a failing upstream becomes an
     * empty list.
     */
    private var participants: Flow<List<PersonData>>? = null

    private val networkUtils: NetworkUtils by instance()
    private val companyDataUtils: CompanyDataUtils by instance()
    private val customFieldRepository: CustomFieldsRepository by instance()
    private val localeHelper: LocaleHelper by instance()
    private val dealRepository: DealRepository by instance()
    private val personRepository: PersonRepository by instance()
    private val connectionManager: ConnectionManager by instance()
    private val orgRepository: OrganizationRepository by instance()
    private val leadRepository: LeadRepository by instance()
    private val dealParticipantUseCase: ParticipantUseCase by instance()
    private val followerUseCase: FollowerUseCase by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val pipelinesRepository: PipelinesRepository by instance()
    private val userRepository: UserRepository by instance()
    private val leadLabelsRepository: LeadLabelsRepositoryImpl by instance()
    private val localeUtils: LocaleUtils by instance()
    private val duplicateUseCase: DuplicateUseCase by instance()
    private val organizationPersonsUseCase: OrganizationPersonsUseCase by instance()
    private val customFieldsUtils: CustomFieldsUtilsInterface by instance()
    private val displayableCustomFieldExtensions: DisplayableCustomFieldExtensions by instance()
    private val analyticsManager: AnalyticsManager by instance()
    private val resourceWrapper: ResourceWrapper by instance()
    private val remoteConfig: RemoteConfig by instance()

    /**
     * Channel() with no capacity is a rendezvous channel, so each send suspends until the screen's
     * collector takes the command. This is why every sender runs inside a launched coroutine.
     */
    private val commandChannel = Channel<CustomFieldCommand>()
    /**
     * receiveAsFlow delivers each command to a single collector. Commands are consumed once rather
     * than replayed, so a command sent while nothing collects waits in the suspended sender.
     */
    val commandsFlow: Flow<CustomFieldCommand> = commandChannel.receiveAsFlow()
    /**
     * This must stay declared above uiState. Kotlin initializes properties in declaration order,
     * and the uiState initializer reads stageId.asStateFlow().
     */
    private val stageId = MutableStateFlow<Long?>(null)
    @Volatile
    var labelIds: List<String> = emptyList()
    /**
     * Holds the remote id of the deal's pipeline, or is empty. It is set in createDealData and
     * passed to the labels screen.
     */
    @Volatile
    private var pipelineIds: List<Long> = emptyList()
    /**
     * Remote id of the observed deal, person or organization, copied in each flow's onEach. It is
     * used as the entity id for the followers, participants and labels commands and for linked
     * email ids. It also serves as the cache key that decides whether the duplicates, followers
     * and participants flows are rebuilt.
     */
    @Volatile
    private var parentId: Long? = 0

    /**
     * Starts as DELETED until the first deal emission sets it. Until then, isEditAvailable for a
     * deal is true only while the network is connected.
     */
    @Volatile
    private var entityStatus: DealStatus = DealStatus.DELETED
    /**
     * Every flow placed here is started in viewModelScope during construction, most of them
     * eagerly, so data loading begins as soon as the ViewModel exists.
     */
    private val uiState = MutableStateFlow(
        FieldsUiModel(
            entityType = entityType,
            fields = getCustomFieldsFlow(),
            openedGroupIds = emptySet(),
            openedSuperGroupIds = emptySet(),
            showVisibleTo = false,
            fieldsCount = when (entityType) {
                // Only persons, organizations and deals have counts. Any other type gets a flow
                // that emits a single null.
                AnalyticsEntityType.PERSON -> customFieldRepository.observePersonCounts(entityLocalId, null)
                AnalyticsEntityType.ORG -> customFieldRepository.observeOrganizationCounts(entityLocalId, null)
                AnalyticsEntityType.DEAL -> customFieldRepository.observeDealCounts(entityLocalId)
                else -> flow<CustomFieldsRepository.UnfilledCounts?> { emit(null) }
            }
                .flowOn(Dispatchers.IO)
                .catch { emit(null) }
                .shareIn(viewModelScope, SharingStarted.Eagerly, 1),
            stageId = stageId.asStateFlow(),
            deal = getDealDataFlow(),
            person = getPersonDataFlow(),
            organization = getOrganizationDataFlow(),
            lead = getLeadDataFlow(),
            visibleToOptions = flow { emit(companyDataUtils.getVisibilityOptions()) }
                .shareIn(viewModelScope, SharingStarted.Eagerly, 1)
                .toFlowWithInitial(emptyList())
        )
    )

    val stateFlow: StateFlow<FieldsUiModel> = uiState.asStateFlow()
    /**
     * Remembers the field whose editor was opened last, so a later OnFieldResult knows which field
     * its value belongs to.
     */
    private val editingField = MutableStateFlow<CustomField?>(null)

    /**
     * Single entry point from the UI. Events that need IO, permission checks or commands start
     * their own coroutines, while the two toggles and resetUiState update uiState synchronously on
     * the caller's thread.
     */
    fun onEvent(event: CustomFieldEvent) {
        when (event) {
            is CustomFieldEvent.OnSuperFieldClicked -> {
                toggleSelectedLabel(event)
            }

            is CustomFieldEvent.OnGroupClick -> {
                toggleSelectedId(event)
            }

            is CustomFieldEvent.OnCustomFieldActionClick -> {
                onCustomFieldEditClicked(event.customField)
            }

            is CustomFieldEvent.OnCustomFieldClick -> {
                onCustomFieldSelected(event.customField)
            }

            CustomFieldEvent.VisibleToClicked -> {
                onVisibleToClicked()
            }

            CustomFieldEvent.LabelClickedEvent -> {
                onLabelsClicked()
            }

            CustomFieldEvent.ProductClicked -> {
                onProductsClicked()
            }

            CustomFieldEvent.OrganizationPeopleClicked -> {
                onOrganizationPeopleClicked()
            }

            CustomFieldEvent.ParticipantsClicked -> {
                onParticipantsClicked()
            }

            CustomFieldEvent.OnRequiredFieldsClick -> {
                onRequiredFieldsClicked()
            }

            CustomFieldEvent.DuplicateClickedEvent -> {
                onMergeDuplicatesClicked()
            }

            CustomFieldEvent.FollowersClickedEvent -> {
                onFollowClicked()
            }

            is CustomFieldEvent.ValueContextEvent -> {
                // The clipboard copy needs the event's own context, so it is done directly here
                // rather than sent as a command.
                ClipboardUtils.copyTextToClipboard(
                    event.value,
                    event.context
                )
            }

            is CustomFieldEvent.OnFieldResult -> {
                // The result is applied to editingField, so it is ignored if no field editor was
                // opened before.
                applyCustomFieldResults(event.result)
            }

            is CustomFieldEvent.OnSubmitEdit -> {
                onSubmitEdit(event)
            }

            CustomFieldEvent.NoDataEvent -> {
                // Closing without a choice only hides the visible-to sheet. Nothing is persisted.
                resetUiState()
            }

            is CustomFieldEvent.OnResult -> {
                // The chosen label ids replace the entity's whole label list, not just the ones
                // that changed.
                applyMultiSelectResult(event.result)
            }

            // The visible-to sheet's choice is submitted as the entity's visible_to field.
            is CustomFieldEvent.FieldOptionEvent -> {
                onSubmitEdit(CustomFieldEvent.OnSubmitEdit(CustomField(key = "visible_to", value = event.fieldOption.id?.toString())))
            }
        }
    }

    /**
     * Adds the group id if absent and removes it if present. Because update re-applies the lambda
     * on contention, two quick clicks toggle twice and end closed again.
     */
    private fun toggleSelectedId(event: CustomFieldEvent.OnGroupClick) {
        uiState.update { state ->
            state.copy(
                openedGroupIds = if (state.openedGroupIds.contains(event.groupId)) {
                    state.openedGroupIds - event.groupId
                } else {
                    state.openedGroupIds + event.groupId
                }
            )
        }
    }

    private fun toggleSelectedLabel(event: CustomFieldEvent.OnSuperFieldClicked) {
        // A click without an id is ignored, and the set of opened super groups is left unchanged.
        val id = event.id ?: return
        uiState.update { state ->
            state.copy(
                openedSuperGroupIds = if (state.openedSuperGroupIds.contains(id)) {
                    state.openedSuperGroupIds - id
                } else {
                    state.openedSuperGroupIds + id
                }
            )
        }
    }

    private fun resetUiState() {
        uiState.update { it.copy(showVisibleTo = false) }
    }

    /**
     * Labels only check isEditAvailable, not ownership or permissions. The command carries
     * parentId and pipelineIds as last written by the entity flow.
     */
    private fun onLabelsClicked() {
        viewModelScope.launchSafe {
            if (isEditAvailable()) {
                // ORG and DEAL get their own names, and every other type, the lead included, is
                // sent as persons.
                val entityTypeName = when (entityType) {
                    AnalyticsEntityType.ORG -> "organizations"
                    AnalyticsEntityType.DEAL -> "deals"
                    else -> "persons"
                }
                commandChannel.send(CustomFieldCommand.OpenLabels(entityLocalId, parentId, entityTypeName, pipelineIds))
            } else {
                showEditRestrictedMessage()
            }
        }
    }

    /**
     * shouldOpen is true, so a user without edit rights can still open products read-only when the
     * remote flag allows it.
     */
    private fun onProductsClicked() {
        viewModelScope.launchSafe {
            runIfEditable(true) { isEditable ->
                val args = createEntityActionArgs()
                // createEntityActionArgs returns null for leads and other types, and then no
                // command is sent.
                if (args != null) {
                    commandChannel.send(CustomFieldCommand.OpenProducts(args, isEditable))
                }
            }
        }
    }

    /**
     * The organization-people screen gets the same read-only fallback as products, through
     * shouldOpen = true.
     */
    private fun onOrganizationPeopleClicked() {
        viewModelScope.launchSafe {
            runIfEditable(true) { isEditable ->
                commandChannel.send(CustomFieldCommand.OpenOrganizationPeople(entityLocalId, isEditable))
            }
        }
    }

    /**
     * shouldOpen is false, so users who cannot edit never see the visible-to sheet; they get the
     * not-allowed message instead. The block ignores its flag because it only runs when editing is
     * allowed.
     */
    private fun onVisibleToClicked() {
        viewModelScope.launchSafe {
            runIfEditable(false) {
                uiState.update { it.copy(showVisibleTo = true) }
            }
        }
    }

    /**
     * Required fields never fall back to read-only, because shouldOpen is false.
     */
    private fun onRequiredFieldsClicked() {
        viewModelScope.launchSafe {
            runIfEditable(false) { isEditable ->
                commandChannel.send(CustomFieldCommand.OpenRequiredFields(entityLocalId, entityType, isEditable))
            }
        }
    }

    /**
     * Followers and participants open without any permission check and pass parentId as the entity
     * id.
     */
    private fun onFollowClicked() {
        viewModelScope.launchSafe {
            commandChannel.send(CustomFieldCommand.OpenFollowers(entityLocalId, parentId))
        }
    }

    private fun onParticipantsClicked() {
        viewModelScope.launchSafe {
            commandChannel.send(CustomFieldCommand.OpenParticipants(entityLocalId, parentId))
        }
    }

    /**
     * Reads the latest emitted model synchronously. Only persons and organizations have
     * duplicates, and other types are ignored.
     */
    private fun onMergeDuplicatesClicked() {
        when (entityType) {
            AnalyticsEntityType.PERSON -> {
                val data = uiState.value.person?.latestValue()
                if (data != null) {
                    val duplicatesFlow = data.duplicates
                    if (duplicatesFlow != null) {
                        // If the duplicates flow has not emitted yet, the click does nothing. A
                        // missing name is sent as an empty string, and the final flag is true for
                        // persons and false for organizations.
                        val duplicateList = duplicatesFlow.latestValue() ?: return
                        viewModelScope.launchSafe {
                            commandChannel.send(CustomFieldCommand.ShowDuplicates(duplicateList, data.person.name ?: "", true))
                        }
                    }
                }
            }

            AnalyticsEntityType.ORG -> {
                val data = uiState.value.organization?.latestValue()
                if (data != null) {
                    val duplicatesFlow = data.duplicates
                    if (duplicatesFlow != null) {
                        val duplicateList = duplicatesFlow.latestValue() ?: return
                        viewModelScope.launchSafe {
                            commandChannel.send(CustomFieldCommand.ShowDuplicates(duplicateList, data.organization.name ?: "", false))
                        }
                        return
                    }
                }
            }

            else -> Unit
        }
    }

    /**
     * Organization and person fields navigate even without a value check here, because parseValue
     * decides. Other types need a non-null value.
     */
    private fun onCustomFieldSelected(customField: CustomField) {
        viewModelScope.launchSafe {
            when (customField.fieldType) {
                CustomFieldType.ORGANIZATION -> openOrganization(customField)
                CustomFieldType.PERSON -> openPerson(customField)
                else -> {
                    val value = customField.value ?: return@launchSafe
                    when (customField.fieldType) {
                        CustomFieldType.PHONE -> openPhoneCall(value, customField)
                        CustomFieldType.EMAIL -> composeEmail(value)
                        // Address values are sent unchanged as a link command. Field types other
                        // than phone, email and address do nothing on click.
                        CustomFieldType.ADDRESS -> openLink(value)
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * editingField is set before the permission check, so it keeps this field even when the editor
     * is refused.
     */
    private fun onCustomFieldEditClicked(customField: CustomField) {
        editingField.value = customField
        viewModelScope.launchSafe {
            runIfEditable(true) { isEditable ->
                commandChannel.send(CustomFieldCommand.EditCustomField(customField, isEditable))
            }
        }
    }

    /**
     * Mutates the remembered CustomField in place, copying both value and secondaryValue, then
     * writes it into the entity. A second result without a new edit click overwrites the same
     * field again.
     */
    private fun applyCustomFieldResults(customFieldResultsArgs: CustomFieldResultsArgs) {
        val value = editingField.value
        if (value != null) {
            value.value = customFieldResultsArgs.value
            value.secondaryValue = customFieldResultsArgs.secondaryValue
            persistCustomFieldUpdate(value)
        }
    }

    /**
     * Runs on IO. Each branch returns early when its entity has not been emitted yet, so a result
     * arriving before the data loads is dropped.
     */
    private fun applyMultiSelectResult(result: LabelsResult) {
        viewModelScope.launchCatching(Dispatchers.IO) {
            when (entityType) {
                AnalyticsEntityType.DEAL -> {
                    val deal = uiState.value.deal?.latestValue()?.deal ?: return@launchCatching
                    // Deals and leads keep label ids as strings, while persons and organizations
                    // store Longs below.
                    deal.labelIds = result.ids
                    dealRepository.updateEntity(deal)
                    // The first count is the labelIds snapshot from the last deal emission, and
                    // the second is the count just saved. For example, 2 labels before and 3
                    // chosen gives (2, 3).
                    analyticsManager.feedbackEvents.trackFeedbackEntityChange(
                        labelIds.size,
                        deal.labelIds?.size ?: 0,
                        AnalyticsEntityType.DEAL,
                        "deal detail"
                    )
                }

                AnalyticsEntityType.PERSON -> {
                    val person = uiState.value.person?.latestValue()?.person ?: return@launchCatching
                    // Ids that are not numbers are dropped silently. For example, ["3", "x", "7"]
                    // becomes [3, 7].
                    person.labelIds = result.ids.mapNotNull { it.toLongOrNull() }
                    personRepository.updateEntity(person)
                }

                AnalyticsEntityType.ORG -> {
                    val organization = uiState.value.organization?.latestValue()?.organization ?: return@launchCatching
                    organization.labelIds = result.ids.mapNotNull { it.toLongOrNull() }
                    orgRepository.updateEntity(organization)
                }

                AnalyticsEntityType.LEAD -> {
                    val lead = uiState.value.lead?.latestValue()?.lead ?: return@launchCatching
                    lead.labelIds = result.ids.map { it }
                    leadRepository.persistLeadGraph(lead)
                    analyticsManager.feedbackEvents.trackFeedbackEntityChange(
                        labelIds.size,
                        lead.labelIds?.size ?: 0,
                        AnalyticsEntityType.LEAD,
                        "lead details"
                    )
                }

                else -> Unit
            }
        }
    }

    /**
     * Hides the visible-to sheet first, so it also closes the sheet after a FieldOptionEvent, then
     * writes on IO. Unlike persistCustomFieldUpdate, this path uses the field carried by the
     * event.
     */
    private fun onSubmitEdit(event: CustomFieldEvent.OnSubmitEdit) {
        resetUiState()
        viewModelScope.launchCatching(Dispatchers.IO) {
            when (entityType) {
                AnalyticsEntityType.ORG -> updateOrganization(uiState.value.organization?.latestValue()?.organization, event.customField)
                AnalyticsEntityType.PERSON -> updatePerson(uiState.value.person?.latestValue()?.person, event.customField)
                AnalyticsEntityType.DEAL -> updateDeal(uiState.value.deal?.latestValue()?.deal, event.customField)
                AnalyticsEntityType.LEAD -> updateLead(uiState.value.lead?.latestValue()?.lead, event.customField)
                else -> Unit
            }
        }
    }

    /**
     * Runs on the main scope, and each update method switches to IO only for the repository write.
     * The deal branch reads through stateFlow, which exposes the same uiState value.
     */
    private fun persistCustomFieldUpdate(customField: CustomField) {
        viewModelScope.launchSafe {
            when (entityType) {
                AnalyticsEntityType.ORG -> updateOrganization(uiState.value.organization?.latestValue()?.organization, customField)
                AnalyticsEntityType.PERSON -> updatePerson(uiState.value.person?.latestValue()?.person, customField)
                AnalyticsEntityType.DEAL -> updateDeal(stateFlow.value.deal?.latestValue()?.deal, customField)
                AnalyticsEntityType.LEAD -> updateLead(uiState.value.lead?.latestValue()?.lead, customField)
                else -> Unit
            }
        }
    }

    /**
     * The customFields list is replaced by the result of updateCustomFieldValue on the model
     * object last emitted by the flow. That object is mutated before the write, and a null entity
     * means nothing is written.
     */
    private suspend fun updateOrganization(updatedEntity: Organization?, customField: CustomField) {
        if (updatedEntity != null) {
            updatedEntity.customFields = customFieldsUtils.updateCustomFieldValue(updatedEntity.customFields, customField)
            val entity = updatedEntity
            withContext(Dispatchers.IO) {
                orgRepository.updateEntity(entity)
            }
        }
    }

    /**
     * Same steps as updateOrganization, applied to the person model and personRepository.
     */
    private suspend fun updatePerson(updatedEntity: Person?, customField: CustomField) {
        if (updatedEntity != null) {
            updatedEntity.customFields = customFieldsUtils.updateCustomFieldValue(updatedEntity.customFields, customField)
            val entity = updatedEntity
            withContext(Dispatchers.IO) {
                personRepository.updateEntity(entity)
            }
        }
    }

    /**
     * Leads are saved through persistLeadGraph rather than updateEntity.
     */
    private suspend fun updateLead(updatedEntity: Lead?, customField: CustomField) {
        if (updatedEntity != null) {
            updatedEntity.customFields = customFieldsUtils.updateCustomFieldValue(updatedEntity.customFields, customField)
            val entity = updatedEntity
            withContext(Dispatchers.IO) {
                leadRepository.persistLeadGraph(entity)
            }
        }
    }

    /**
     * Two keys are mapped onto the deal's own properties instead of its custom field list.
     */
    private suspend fun updateDeal(updatedDeal: Deal?, customField: CustomField) {
        if (updatedDeal != null) {
            // For example, a key of probability with value "75" stores 75, while "abc" stores
            // null. Any other key, including visible_to from the visible-to sheet, goes into
            // customFields.
            when (customField.key) {
                "expected_close_date" -> updatedDeal.expectedCloseDate = customField.value
                "probability" -> updatedDeal.probability = customField.value?.toLongOrNull()
                else -> updatedDeal.customFields = customFieldsUtils.updateCustomFieldValue(updatedDeal.customFields, customField)
            }
            val deal = updatedDeal
            withContext(Dispatchers.IO) {
                dealRepository.updateEntity(deal)
            }
        }
    }

    /**
     * Fills exactly one of the person, deal or organization ids from entityLocalId. For a deal
     * with local id 42 this gives dealLocalId 42, orgLocalId null and an empty contactsId. The
     * phone value and the field name are passed as the custom number and its title.
     */
    private suspend fun openPhoneCall(value: String, customField: CustomField) {
        val source = getEntityTitle()
        val fieldName = customField.name
        val organizationLocalId = entityLocalId.takeIf { entityType == AnalyticsEntityType.ORG }
        val dealLocalId = entityLocalId.takeIf { entityType == AnalyticsEntityType.DEAL }
        val personLocalId = entityLocalId.takeIf { entityType == AnalyticsEntityType.PERSON }
        val personIds = personLocalId?.let { listOf(it) } ?: emptyList()
        commandChannel.send(
            CustomFieldCommand.MakeCall(
                CallArgs(
                    contactsId = personIds,
                    dialogType = CommunicationType.CALL,
                    callContext = source,
                    dealLocalId = dealLocalId,
                    orgLocalId = organizationLocalId,
                    customNumber = value,
                    customNumberTitle = fieldName
                )
            )
        )
    }

    /**
     * A value that parseValue cannot turn into a reference does nothing.
     */
    private suspend fun openOrganization(customField: CustomField) {
        val reference = customField.parseValue() ?: return
        // Jalvolor references carry the remote id, others already carry the local id
        val localId = if (reference.type != EntityReference.Origin.Jalvolor) {
            reference.id
        } else {
            withContext(Dispatchers.IO) {
                orgRepository.getByJalvolorId(reference.id)?.id
            }
        }
        // A remote id with no matching local organization gives null, and then no navigation
        // happens.
        if (localId != null) {
            commandChannel.send(CustomFieldCommand.OpenOrganization(OrganizationDetailArgs(localId, getEntityTitle())))
        }
    }

    /**
     * Mirrors openOrganization, looking up local persons for remote ids.
     */
    private suspend fun openPerson(customField: CustomField) {
        val reference = customField.parseValue() ?: return
        // Jalvolor references carry the remote id, others already carry the local id
        val localId = if (reference.type != EntityReference.Origin.Jalvolor) {
            reference.id
        } else {
            withContext(Dispatchers.IO) {
                personRepository.getByJalvolorId(reference.id)?.id
            }
        }
        if (localId != null) {
            commandChannel.send(CustomFieldCommand.OpenPerson(PersonDetailArgs(localId, getEntityTitle())))
        }
    }

    /**
     * Navigation is left to the command's consumer, so this only forwards the value.
     */
    private suspend fun openLink(value: String) {
        commandChannel.send(CustomFieldCommand.OpenLink(value))
    }

    /**
     * The entity name, linked ids and title are all read at click time from the current state.
     */
    private suspend fun composeEmail(value: String) {
        commandChannel.send(CustomFieldCommand.ComposeEmail(value, getEntityName(), getLinkedEntityIds(), getEntityTitle()))
    }

    /**
     * cachedIn keeps the mapped PagingData in viewModelScope, so a new collector, such as the
     * screen after a configuration change, reuses the loaded pages instead of starting a new load.
     */
    private fun getCustomFieldsFlow(): Flow<PagingData<CustomFieldListItem>> {
        return customFieldRepository.observeFieldsForEntity(entityLocalId, entityType)
            .map { mapToListItems(it) }
            .flowOn(Dispatchers.IO)
            .cachedIn(viewModelScope)
    }

    /**
     * Formats each field's display text, then inserts group separators between neighbouring items.
     */
    private fun mapToListItems(pagingData: PagingData<CustomField>): PagingData<CustomFieldListItem> {
        val items = pagingData.map { customField ->
            withContext(Dispatchers.IO) {
                customField.valueText = displayableCustomFieldExtensions.formatCustomFieldValue(customField)
                CustomFieldListItem.Item(customField)
            }
        }
        // SOURCE_COMPLETE adds the header before the first item and the footer after the last only
        // once the source has loaded its end. Separator generation runs on the IO executor.
        return items.insertSeparators(TerminalSeparatorType.SOURCE_COMPLETE, Dispatchers.IO.asExecutor()) { before, after ->
            mergeCustomField(before, after)
        }
    }

    // Inserts a group header or footer where the group of neighbouring fields changes
    private fun mergeCustomField(before: CustomFieldListItem?, after: CustomFieldListItem?): CustomFieldListItem? {
        // Trace: (null, field of group A) gives a header for A with the previous-group flag false.
        // (field of A, field of B) gives a header for B with the flag true, but no footer for A.
        // (field of A, null or an ungrouped field) gives Footer(A). Two items in the same group,
        // two ungrouped items, or an empty list give no separator.
        if ((before == null || before is CustomFieldListItem.Item) && (after == null || after is CustomFieldListItem.Item)) {
            val beforeField = before
            val beforeGroupId = beforeField?.customField?.groupId
            val afterField = after
            val afterGroupId = afterField?.customField?.groupId
            val groupName = afterField?.customField?.groupName
            val groupPosition = afterField?.customField?.groupTotal
            val groupFieldsCount = afterField?.customField?.groupFilled
            // Reached only when a group ends without another group starting: either the list ends
            // or the next field has no group.
            if (beforeGroupId != afterGroupId && afterGroupId == null) {
                return CustomFieldListItem.Footer(beforeGroupId)
            }
            // The header takes its name, groupTotal and groupFilled from the first field of the
            // new group, and a missing group name becomes an empty string.
            if (beforeGroupId != afterGroupId && afterGroupId != null) {
                return CustomFieldListItem.Group2(
                    afterGroupId,
                    groupName ?: "",
                    beforeGroupId != null,
                    groupPosition,
                    groupFieldsCount
                )
            }
        }
        return null
    }

    /**
     * With the remote flag off, no deal counts as archived. With it on, deleted deals count as
     * archived too.
     */
    private fun isArchivedDeal(deal: Deal): Boolean {
        return remoteConfig.isEnabled("android_archived_enabled") && (deal.isArchived || deal.status == DealStatus.DELETED)
    }

    /**
     * Used as the source label for calls, email and detail navigation. Unknown types get an empty
     * string.
     */
    private fun getEntityTitle(): String {
        return when (entityType) {
            AnalyticsEntityType.PERSON -> "person detail"
            AnalyticsEntityType.ORG -> "organization detail"
            AnalyticsEntityType.DEAL -> "deal detail"
            AnalyticsEntityType.LEAD -> "lead details"
            else -> ""
        }
    }

    /**
     * Leads have no name here, so emails composed from a lead get null.
     */
    private fun getEntityName(): String? {
        return when (entityType) {
            AnalyticsEntityType.PERSON -> uiState.value.person?.latestValue()?.person?.name
            AnalyticsEntityType.ORG -> uiState.value.organization?.latestValue()?.organization?.name
            AnalyticsEntityType.DEAL -> uiState.value.deal?.latestValue()?.deal?.title
            else -> null
        }
    }

    /**
     * Only leads use entityLocalId. The other types put parentId, the remote id, into the slot
     * that matches their type.
     */
    private fun getLinkedEntityIds(): LinkedEntityIds {
        return when (entityType) {
            AnalyticsEntityType.PERSON -> LinkedEntityIds(null, null, parentId, null)
            AnalyticsEntityType.ORG -> LinkedEntityIds(null, null, null, parentId)
            AnalyticsEntityType.DEAL -> LinkedEntityIds(parentId, null, null, null)
            AnalyticsEntityType.LEAD -> LinkedEntityIds(null, entityLocalId, null, null)
            else -> LinkedEntityIds(null, null, null, null)
        }
    }

    /**
     * Counts fall back to 0 when fieldsCount has not emitted or emitted null. The entity may also
     * still be null, and then its ids are null.
     */
    private fun createEntityActionArgs(): EntityActionArgs? {
        return when (entityType) {
            AnalyticsEntityType.PERSON -> {
                val person = uiState.value.person?.latestValue()?.person
                val fieldCounts = uiState.value.fieldsCount.latestValue()
                // Each of the three branches passes the same source string, deal detail.
                EntityActionArgs(
                    source = "deal detail",
                    dealLocalId = null,
                    personLocalId = person?.id,
                    organizationLocalId = person?.organization?.id,
                    unfilledFieldsCount = fieldCounts?.totalUnfilledCount ?: 0,
                    requiredFieldsCount = fieldCounts?.requiredCount ?: 0
                )
            }

            AnalyticsEntityType.ORG -> {
                val organization = uiState.value.organization?.latestValue()?.organization
                val fieldCounts = uiState.value.fieldsCount.latestValue()
                EntityActionArgs(
                    source = "deal detail",
                    dealLocalId = null,
                    personLocalId = null,
                    organizationLocalId = organization?.id,
                    unfilledFieldsCount = fieldCounts?.totalUnfilledCount ?: 0,
                    requiredFieldsCount = fieldCounts?.requiredCount ?: 0
                )
            }

            AnalyticsEntityType.DEAL -> {
                val deal = uiState.value.deal?.latestValue()?.deal
                val fieldCounts = uiState.value.fieldsCount.latestValue()
                EntityActionArgs(
                    source = "deal detail",
                    dealLocalId = deal?.localId,
                    personLocalId = deal?.person?.id,
                    organizationLocalId = deal?.organization?.id,
                    unfilledFieldsCount = fieldCounts?.totalUnfilledCount ?: 0,
                    requiredFieldsCount = fieldCounts?.requiredCount ?: 0
                )
            }

            else -> null
        }
    }

    /**
     * The value is pushed into the StateFlow exposed through uiState.stageId.
     */
    private fun setStageId(stageId: Long?) {
        this.stageId.update { stageId }
    }

    /**
     * A null date gives null. A true flag uses formatDateTimeShort, which is used for add and
     * update timestamps, and false uses formatFullDate, which is used for dates such as expected
     * close, won and lost.
     */
    private fun formatDate(date: Date?, isFullFormat: Boolean): String? {
        if (date == null) return null

        return if (isFullFormat) {
            localeHelper.formatDateTimeShort(date)
        } else {
            localeHelper.formatFullDate(date)
        }
    }

    // Runs the block when editing is possible; non-owners may still open it read-only when allowed
    private suspend fun runIfEditable(shouldOpen: Boolean, block: suspend (Boolean) -> Unit) {
        // Trace: an editable and available entity runs the block with true. An editable entity
        // that is unavailable, such as a deleted deal while offline, shows the offline message. An
        // entity owned by someone else without the permission, with the flag on and shouldOpen
        // true, runs the block with false. Everything else shows the not-allowed message.
        if (isEditAvailable() && isEditableByCurrentUser()) {
            block(true)
            return
        }
        // Reaching this check means editing is unavailable. A user who could otherwise edit is
        // told editing is unavailable offline, rather than that they lack permission.
        if (isEditableByCurrentUser()) {
            showEditRestrictedMessage()
            return
        }
        // The block receives false here, so the opened screen must treat the entity as read-only.
        if (remoteConfig.isEnabled("android_edit_entity_owned_by_other_users") && !isEditableByCurrentUser() && shouldOpen) {
            block(false)
            return
        }
        showEditNotAllowedMessage()
    }

    /**
     * Persons, organizations and leads are always editable here. For example, a deal that is still
     * marked deleted becomes available only when the network is connected.
     */
    private fun isEditAvailable(): Boolean {
        return when (entityType) {
            AnalyticsEntityType.PERSON, AnalyticsEntityType.ORG -> true
            // entityStatus comes from the last deal emission, or DELETED before the first one.
            AnalyticsEntityType.DEAL -> networkUtils.isConnected() || entityStatus != DealStatus.DELETED
            AnalyticsEntityType.LEAD -> true
            else -> false
        }
    }

    /**
     * Ownership is checked first. If the entity has not been emitted yet, only the matching
     * edit-other-users permission decides.
     */
    private fun isEditableByCurrentUser(): Boolean {
        return when (entityType) {
            AnalyticsEntityType.PERSON -> {
                val person = uiState.value.person?.latestValue()?.person
                // Owners are compared by the remote owner id against the stored user id. Leads
                // compare ownerId instead.
                if (person != null && person.ownerJalvolorId == userSelfStorageHelper.getLong("user.id")) {
                    true
                } else {
                    userSelfStorageHelper.hasPermission(Permission.CAN_EDIT_OTHER_USERS_PEOPLE)
                }
            }

            AnalyticsEntityType.ORG -> {
                val organization = uiState.value.organization?.latestValue()?.organization
                if (organization != null && organization.ownerJalvolorId == userSelfStorageHelper.getLong("user.id")) {
                    true
                } else {
                    userSelfStorageHelper.hasPermission(Permission.CAN_EDIT_OTHER_USERS_ORGANIZATIONS)
                }
            }

            AnalyticsEntityType.DEAL -> {
                val deal = uiState.value.deal?.latestValue()?.deal
                if (deal != null && deal.ownerJalvolorId == userSelfStorageHelper.getLong("user.id")) {
                    true
                } else {
                    userSelfStorageHelper.hasPermission(Permission.CAN_EDIT_OTHER_USERS_DEALS)
                }
            }

            AnalyticsEntityType.LEAD -> {
                val lead = uiState.value.lead?.latestValue()?.lead
                if (lead != null && lead.ownerId == userSelfStorageHelper.getLong("user.id")) {
                    true
                } else {
                    userSelfStorageHelper.hasPermission(Permission.CAN_EDIT_OTHER_USERS_LEADS)
                }
            }

            else -> false
        }
    }

    /**
     * Any type without its own message reuses the deal message.
     */
    private suspend fun showEditNotAllowedMessage() {
        val messageRes = when (entityType) {
            AnalyticsEntityType.PERSON -> R.string.no_permission_to_edit_person
            AnalyticsEntityType.ORG -> R.string.no_permission_to_edit_organization
            AnalyticsEntityType.DEAL -> R.string.no_permission_to_edit_deal
            AnalyticsEntityType.LEAD -> R.string.no_permission_to_edit_lead
            else -> R.string.no_permission_to_edit_deal
        }
        commandChannel.send(CustomFieldCommand.ShowMessage(messageRes))
    }

    /**
     * This is the message for the branch where the user may edit but editing is unavailable.
     */
    private suspend fun showEditRestrictedMessage() {
        commandChannel.send(CustomFieldCommand.ShowMessage(R.string.edit_unavailable_offline))
    }

    /**
     * Returns null unless this ViewModel is for a deal. Each emission rebuilds the whole
     * DealFieldUiModel, and the side effects in onEach run on IO because of the flowOn below.
     */
    private fun getDealDataFlow(): SharedFlow<DealFieldUiModel?>? {
        if (entityType != AnalyticsEntityType.DEAL) return null
        return dealRepository.observeDeal(entityLocalId)
            .map { createDealData(it) }
            .onEach { dealData ->
                parentId = dealData?.deal?.jalvolorId
                labelIds = dealData?.deal?.labelIds ?: emptyList()
                // This second loadDealRelations runs after parentId matches the deal. On an
                // unchanged deal it finds both flows cached and returns without rebuilding them.
                viewModelScope.launchSafe {
                    dealData?.deal?.let { loadDealRelations(it) }
                }
            }
            .flowOn(Dispatchers.IO)
            .shareIn(viewModelScope, SharingStarted.Eagerly, 1)
    }

    /**
     * Returns null unless the entity is a lead. Leads do not set parentId, so it keeps its initial
     * value.
     */
    private fun getLeadDataFlow(): SharedFlow<LeadFieldUiModel?>? {
        if (entityType != AnalyticsEntityType.LEAD) return null
        return leadRepository.observeLead(entityLocalId)
            .map { createLeadData(it) }
            .onEach { leadData ->
                labelIds = leadData?.lead?.labelIds ?: emptyList()
                viewModelScope.launchSafe {
                    labelIds = leadData?.lead?.labelIds ?: emptyList()
                }
            }
            .flowOn(Dispatchers.IO)
            .shareIn(viewModelScope, SharingStarted.Eagerly, 1)
    }

    /**
     * Returns null unless the entity is an organization. Numeric label ids are stored as strings
     * so labelIds has one shape for every entity type.
     */
    private fun getOrganizationDataFlow(): SharedFlow<OrganizationFieldUiModel?>? {
        if (entityType != AnalyticsEntityType.ORG) return null
        return orgRepository.observeByLocalId(entityLocalId)
            .map { createOrganizationData(it) }
            .onEach { organizationData ->
                parentId = organizationData?.organization?.jalvolorId
                labelIds = organizationData?.organization?.labelIds?.map { it.toString() } ?: emptyList()
            }
            .flowOn(Dispatchers.IO)
            .shareIn(viewModelScope, SharingStarted.Eagerly, 1)
    }

    /**
     * Same as the organization flow, but for persons.
     */
    private fun getPersonDataFlow(): SharedFlow<PersonFieldUiModel?>? {
        if (entityType != AnalyticsEntityType.PERSON) return null
        return personRepository.observeById(entityLocalId)
            .map { createPersonData(it) }
            .onEach { personData ->
                parentId = personData?.person?.jalvolorId
                labelIds = personData?.person?.labelIds?.map { it.toString() } ?: emptyList()
            }
            .flowOn(Dispatchers.IO)
            .shareIn(viewModelScope, SharingStarted.Eagerly, 1)
    }

    /**
     * Trace: on the first deal emission parentId is 0, so both flows are built. On the next call
     * from onEach, parentId equals the deal's remote id and both are kept. If the remote id later
     * changes, both are rebuilt.
     */
    private suspend fun loadDealRelations(deal: Deal) {
        if (followers == null || parentId != deal.jalvolorId) {
            followers = followerUseCase.observeLinkedItems(deal.localId, deal.jalvolorId, "deals", false)
                .catch { emit(emptyList()) }
                .shareIn(viewModelScope, SharingStarted.Lazily, 1)
        }
        // Participants reuse the same cache test as followers, written as an early return.
        if (participants != null && parentId == deal.jalvolorId) {
            return
        }
        participants = dealParticipantUseCase.observeDeals(deal.localId, deal.jalvolorId, false)
            .catch { emit(emptyList()) }
            .shareIn(viewModelScope, SharingStarted.Lazily, 1)
    }

    /**
     * Besides building the model, this sets entityStatus, pipelineIds and stageId as side effects,
     * so those fields follow each deal emission.
     */
    private suspend fun createDealData(deal: Deal?): DealFieldUiModel? {
        if (deal == null) return null
        // Recorded before anything else, so isEditAvailable sees the new status even if a later
        // step fails.
        entityStatus = deal.status
        val fields = customFieldRepository.getDealFields(deal.pipelineId)
        loadDealRelations(deal)
        val pipelineId = deal.pipelineId
        val pipeline = if (pipelineId == null) null else pipelinesRepository.getPipeline(pipelineId)
        // A deal without a pipeline, or a pipeline that is not found, leaves pipelineIds empty.
        pipelineIds = listOfNotNull(pipeline?.jalvolorId)
        setStageId(deal.stage)
        val productsEnabled = userSelfStorageHelper.getBoolean("products.enabled")
        val connectionState = connectionManager.connectionState
        // False when the field list has no label field at all.
        val isLabelMultipleOption = fields.firstOrNull { it.key == "label" }?.fieldType == CustomFieldType.MULTIPLE_OPTION
        val isProbabilityEnabled = pipeline != null && pipeline.dealProbability
        val labelField = fields.firstOrNull { it.key == "label" }
        // The repository's probability field object is changed in place: it is forced to
        // PROBABILITY type and given the deal's probability as text, or null.
        val probabilityField = fields.firstOrNull { it.key == "probability" }?.apply {
            fieldType = CustomFieldType.PROBABILITY
            value = deal.probability?.toString()
        }
        val expectedCloseDateField = fields.firstOrNull { it.key == "expected_close_date" }?.apply {
            value = deal.expectedCloseDate
        }
        // Each date string is parsed with its own format: a local date for expected close, UTC
        // date-time for add and update, and a plain date for won and lost. These are then
        // formatted for display.
        val expectedCloseDate = formatDate(deal.expectedCloseDate?.let { DateFormats.localDateFormat.parse(it) }, false)
        val addTime = formatDate(deal.addTime?.let { DateFormats.utcDateTimeFormat.parse(it) }, true)
        val updateTime = formatDate(deal.updateTime?.let { DateFormats.utcDateTimeFormat.parse(it) }, true)
        val wonTime = formatDate(deal.wonTime?.let { DateFormats.dateFormat.parse(it) }, false)
        val lostTime = formatDate(deal.lostTime?.let { DateFormats.dateFormat.parse(it) }, false)
        // loadDealRelations has just run, so these fallbacks apply only if it did not set the
        // flows.
        val participantsFlow = participants ?: flowOf(emptyList())
        val followersFlow = followers ?: flowOf(emptyList())
        val canChangeVisibility = userSelfStorageHelper.hasPermission(Permission.CAN_CHANGE_VISIBILITY_OF_ITEMS)
        val isArchived = isArchivedDeal(deal)
        return DealFieldUiModel(
            deal,
            productsEnabled,
            connectionState,
            isLabelMultipleOption,
            isProbabilityEnabled,
            labelField,
            probabilityField,
            expectedCloseDateField,
            expectedCloseDate,
            addTime,
            updateTime,
            wonTime,
            lostTime,
            participantsFlow,
            followersFlow,
            canChangeVisibility,
            isArchived
        )
    }

    /**
     * Lead timestamps are numbers handed straight to Date, which reads them as epoch milliseconds.
     */
    private suspend fun createLeadData(lead: Lead?): LeadFieldUiModel? {
        if (lead == null) return null
        // Lead dates use localeUtils.formatDate, not formatDate above.
        val addTime = localeUtils.formatDate(Date(lead.addTime))
        val updateTime = localeUtils.formatDate(Date(lead.updateTime))
        val ownerId = lead.ownerId
        val owner = if (ownerId == null) null else userRepository.getUserByJalvolorId(ownerId)
        // Label ids with no stored label are dropped, and a lead without label ids gives null
        // rather than an empty list.
        val labels = lead.labelIds?.mapNotNull { leadLabelsRepository.getLeadLabelById(it) }
        return LeadFieldUiModel(
            lead,
            labels,
            addTime,
            updateTime,
            userSelfStorageHelper.hasPermission(Permission.CAN_CHANGE_VISIBILITY_OF_ITEMS),
            owner?.getName(),
            remoteConfig.isEnabled("android_archived_enabled") && lead.isArchived
        )
    }

    /**
     * Runs before onEach updates parentId, so the cache tests below compare against the previous
     * organization's remote id.
     */
    private suspend fun createOrganizationData(organization: Organization?): OrganizationFieldUiModel? {
        if (organization == null) return null
        val fields = customFieldRepository.getActiveFields(AnalyticsEntityType.ORG)
        // Fetches the organization's people by local id each time the organization emits.
        val persons = organizationPersonsUseCase.getOrganizationRecords(entityLocalId)
        // Duplicates and followers are rebuilt when nothing is cached or the remote id changed.
        // Errors upstream become empty lists.
        if (duplicates == null || parentId != organization.jalvolorId) {
            duplicates = duplicateUseCase.getOrganizationDuplicates(organization.jalvolorId)
                .catch { emit(emptyList()) }
                .shareIn(viewModelScope, SharingStarted.Lazily, 1)
        }
        if (followers == null || parentId != organization.jalvolorId) {
            followers = followerUseCase.observeLinkedItems(organization.id, organization.jalvolorId, "organizations", false)
                .catch { emit(emptyList()) }
                .shareIn(viewModelScope, SharingStarted.Lazily, 1)
        }
        // Keeps the model's duplicates a SharedFlow even when nothing is cached.
        val duplicatesFlow = duplicates
            ?: flowOf(emptyList<PersonDuplicate>()).shareIn(viewModelScope, SharingStarted.Lazily, 1)
        val labelField = fields.firstOrNull { it.key == "label_ids" }
        val personsCount = persons.size
        // singlePerson is set only when the organization has exactly one person. Zero or several
        // give null, and personsCount carries the number.
        val singlePerson = if (persons.size == 1) persons.first() else null
        val followersFlow = followers ?: flowOf(emptyList())
        val addTime = formatDate(organization.addTime?.let { DateFormats.utcDateTimeFormat.parse(it) }, true)
        val updateTime = formatDate(organization.updateTime?.let { DateFormats.utcDateTimeFormat.parse(it) }, true)
        val canChangeVisibility = userSelfStorageHelper.hasPermission(Permission.CAN_CHANGE_VISIBILITY_OF_ITEMS)
        return OrganizationFieldUiModel(
            organization,
            duplicatesFlow,
            labelField,
            personsCount,
            singlePerson,
            followersFlow,
            addTime,
            updateTime,
            canChangeVisibility
        )
    }

    /**
     * Same cache and model steps as createOrganizationData, using person duplicates and the
     * persons followers type, without a person count.
     */
    private suspend fun createPersonData(person: Person?): PersonFieldUiModel? {
        if (person == null) return null
        val fields = customFieldRepository.getPersonFields()
        if (duplicates == null || parentId != person.jalvolorId) {
            duplicates = duplicateUseCase.getPersonDuplicates(person.jalvolorId)
                .catch { emit(emptyList()) }
                .shareIn(viewModelScope, SharingStarted.Lazily, 1)
        }
        if (followers == null || parentId != person.jalvolorId) {
            followers = followerUseCase.observeLinkedItems(person.id, person.jalvolorId, "persons", false)
                .catch { emit(emptyList()) }
                .shareIn(viewModelScope, SharingStarted.Lazily, 1)
        }
        // As for organizations, a missing duplicates flow is replaced by an empty shared flow.
        val duplicatesFlow = duplicates
            ?: flowOf(emptyList<PersonDuplicate>()).shareIn(viewModelScope, SharingStarted.Lazily, 1)
        val labelField = fields.firstOrNull { it.key == "label_ids" }
        val followersFlow = followers ?: flowOf(emptyList())
        val addTime = formatDate(person.addTime?.let { DateFormats.utcDateTimeFormat.parse(it) }, true)
        val updateTime = formatDate(person.updateTime?.let { DateFormats.utcDateTimeFormat.parse(it) }, true)
        val canChangeVisibility = userSelfStorageHelper.hasPermission(Permission.CAN_CHANGE_VISIBILITY_OF_ITEMS)
        return PersonFieldUiModel(
            person,
            duplicatesFlow,
            labelField,
            followersFlow,
            addTime,
            updateTime,
            canChangeVisibility
        )
    }
}
