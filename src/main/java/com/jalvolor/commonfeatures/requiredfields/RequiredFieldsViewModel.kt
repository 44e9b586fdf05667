/*
 * Backs a screen that collects the fields a deal, its person and its organization still lack
 * before a deal stage or status change is finished. At creation it loads the three entities on the
 * IO context, then refreshRequiredFields loads each entity's custom fields, keeps the visible
 * empty ones (or the keys chosen on an earlier pass) and writes them into the Compose states held
 * by the single uiState object. User actions arrive through handleEvent, which either sends a
 * NavigationEvent over the channel or replaces an entity copy and reruns refreshRequiredFields.
 * Every refresh ends in updateFirstInvalidFieldIndex, which walks the rows in screen order to find
 * the first unfilled one.
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter as DisplayableCustomFieldExtensions
import com.google.android.libraries.places.api.model.Place
import com.jalvolor.base.presentation.view.googleplaces.PlacesSearchViewModel.Companion as PlaceMapper
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import app.filters.ChangesTrigger
import app.customfields.CustomFieldActions
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.CustomFieldRepository as CustomFieldsRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.util.DateFormatter as LocaleHelper
import com.jalvolor.utils.LocaleManager as LanguageUtils
import id.CoroutineContextProvider
import com.jalvolor.analytics.event.OpenedFromContext
import app.models.organization.Organization
import app.models.organization.Person
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import app.customfield2.FieldValue
import app.customfield2.CustomFieldUtils.applyFieldValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.navigation.NavigationEvent
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import router.args.CustomFieldResultsArgs
import router.args.IdListResult
import router.args.LabelPickerArgs
import router.args.RequiredFieldsScreenArgs
import router.args.toDetailsModel
import router.args.OrganizationEditArgs
import router.args.PersonEditArgs

/**
 * Reads RequiredFieldsScreenArgs once at construction; the new stage, pipeline and status in it
 * decide which fields count as required for the whole life of the view model.
 */
class RequiredFieldsViewModel(
    override val di: DI,
    val args: RequiredFieldsScreenArgs
) : ViewModel(),
    DIAware {
    /**
     * Every dependency is a Kodein `by instance()` delegate, so it is resolved from di on first
     * access rather than when the object is built.
     */
    private val displayableCustomFieldExtensions: DisplayableCustomFieldExtensions by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val transactionManager: JalvolorTransactionManager by instance()
    private val customFieldsRepository: CustomFieldsRepository by instance()
    private val currencyRepository: CurrencyRepository by instance()
    internal val organizationRepository: OrganizationRepository by instance()
    internal val personRepository: PersonRepository by instance()
    internal val dealRepository: DealRepository by instance()
    private val changesTrigger: ChangesTrigger by instance()
    internal val customFieldActions: CustomFieldActions by instance()
    private val languageUtils: LanguageUtils by instance()
    internal val analyticsManager: AnalyticsManager by instance()
    val localeHelper: LocaleHelper by instance()

    /**
     * Recomputed at the end of each refreshRequiredFields from the three field lists; only the
     * read-only view is handed to the UI state.
     */
    private val hasReadOnlyFieldsState = MutableStateFlow(false)
    private val hasReadOnlyFields = hasReadOnlyFieldsState.asStateFlow()
    private var showDiscardChangesWarning = mutableStateOf(false)
    private var showRequiredFieldsUnfilledWarning = mutableStateOf(false)
    /**
     * Once an OptionChanged event sets this to true, it stays true, because the handler ORs the
     * new value into it.
     */
    private var shouldShowRequiredWarning = mutableStateOf(false)
    internal val organizationItemState = mutableStateOf<Organization?>(null)
    private var organizationHasMissingFields = mutableStateOf(false)
    /**
     * Null means the next refresh picks deal-independent organization fields by emptiness; a list
     * means the next refresh keeps exactly those keys, so a row the user has just filled stays on
     * screen. clearOrganizationFields resets it to null.
     */
    private var organizationFieldIds: List<String>? = null
    /**
     * Each single-field slot is null while its row is hidden; the update functions set it to the
     * matching visible field or back to null.
     */
    private val organizationLabelIdsField = mutableStateOf<CustomField?>(null)
    private val organizationFieldsState = mutableStateOf<List<CustomField>>(emptyList())
    private val organizationAddressField = mutableStateOf<CustomField?>(null)
    /**
     * Set only when an organization is loaded by id, from the mapped organization state.
     */
    private val placeState = mutableStateOf<Place?>(null)
    internal val personItemState = mutableStateOf<Person?>(null)
    private var personHasMissingFields = mutableStateOf(false)
    /**
     * Same null-or-kept-keys rule as organizationFieldIds, for the person's custom fields.
     */
    private var personFieldIds: List<String>? = null
    private val personFieldsState = mutableStateOf<List<CustomField>>(emptyList())
    private val personPhoneField = mutableStateOf<CustomField?>(null)
    private val personEmailField = mutableStateOf<CustomField?>(null)
    private val personLabelIdsField = mutableStateOf<CustomField?>(null)
    private val personOrgIdField = mutableStateOf<CustomField?>(null)
    internal val dealItemState = mutableStateOf<Deal?>(null)
    private var hasMissingDealFields = mutableStateOf(false)
    /**
     * Same null-or-kept-keys rule as organizationFieldIds, for the deal's custom fields.
     */
    private var dealFieldIds: List<String>? = null
    private val dealFieldsState = mutableStateOf<List<CustomField>>(emptyList())
    /**
     * Once a deal slot is non-null, updateDealRequiredFields looks it up again even after the deal
     * gains the value, so a filled row does not vanish mid-edit.
     */
    private val dealValueField = mutableStateOf<CustomField?>(null)
    private val dealExpectedCloseDateField = mutableStateOf<CustomField?>(null)
    private val dealProbabilityField = mutableStateOf<CustomField?>(null)
    private val dealLabelField = mutableStateOf<CustomField?>(null)
    private val dealOrgIdField = mutableStateOf<CustomField?>(null)
    private val dealPersonIdField = mutableStateOf<CustomField?>(null)
    /**
     * Display name of the deal's currency, set from the repository on load and from the picker
     * result on change.
     */
    private val currencyText = mutableStateOf<String?>(null)
    /**
     * Position of the first unfilled row in the list that updateFirstInvalidFieldIndex builds;
     * null when filling is optional or nothing is unfilled.
     */
    private val indexOfFirstUnfilledRequiredField = mutableStateOf<Int?>(null)
    /**
     * The snapshots are copies taken at load time; nothing in this class writes to them
     * afterwards.
     */
    val organizationSnapshot = mutableStateOf<Organization?>(null)
    val personSnapshot = mutableStateOf<Person?>(null)
    val dealSnapshot = mutableStateOf<Deal?>(null)
    /**
     * Channel() has no buffer, so each send suspends until a collector of events takes the value,
     * and receiveAsFlow hands each event to only one collector.
     */
    internal val eventChannel = Channel<NavigationEvent>()
    val events: Flow<NavigationEvent> = eventChannel.receiveAsFlow()
    /**
     * Nothing here replaces the flow's value; the screen sees changes through the Compose states
     * and derivedStateOf values it holds.
     */
    val uiState: StateFlow<RequiredFieldUIState> = MutableStateFlow(
        RequiredFieldUIState(
            isOptional = args.optional,
            stageId = derivedStateOf {
                // The requested new stage wins over the deal's current stage; because
                // derivedStateOf reads dealItemState, the value recomputes when the deal is
                // replaced.
                args.newDealStage ?: dealItemState.value?.stage
            },
            wonPipelineId = derivedStateOf {
                // Only a WON status yields a pipeline here. For example, status WON with no new
                // pipeline and a loaded deal in pipeline 7 gives 7, while lostPipelineId stays
                // null.
                if (args.newDealStatus == DealStatus.WON) {
                    args.newDealPipeline ?: dealItemState.value?.pipelineId
                } else {
                    null
                }
            },
            lostPipelineId = derivedStateOf {
                // Mirror of the won rule: a pipeline is given only for a LOST status, taken from
                // args first and then from the loaded deal.
                if (args.newDealStatus == DealStatus.LOST) {
                    args.newDealPipeline ?: dealItemState.value?.pipelineId
                } else {
                    null
                }
            },
            newDealStage = args.newDealStage,
            newDealStageName = args.newDealStageName,
            isDealStatusChanged = args.newDealStatus == DealStatus.WON ||
                args.newDealStatus == DealStatus.LOST,
            isPipelineOrStageChanged = args.newDealPipeline != null || args.newDealStage != null,
            dealLocalId = args.dealLocalId,
            personLocalId = args.personLocalId,
            shouldShowRequiredWarning = shouldShowRequiredWarning,
            indexOfFirstUnfilledRequiredField = indexOfFirstUnfilledRequiredField,
            isFieldsHaveReadOnly = hasReadOnlyFields,
            showDiscardChangesWarning = showDiscardChangesWarning,
            showRequiredFieldsUnfilledWarning = showRequiredFieldsUnfilledWarning,
            dealFields = DealFieldsState(
                dealItemState,
                derivedStateOf { dealLabelField.value != null },
                dealFieldsState,
                dealValueField,
                dealExpectedCloseDateField,
                dealProbabilityField,
                dealLabelField,
                dealOrgIdField,
                dealPersonIdField,
                currencyText
            ),

            personFields = PersonFieldsState(
                personItemState,
                personHasMissingFields,
                personFieldsState,
                personLabelIdsField,
                personPhoneField,
                personEmailField,
                personOrgIdField
            ),
            organizationFields = OrganizationFieldsState(
                organizationItemState,
                organizationHasMissingFields,
                organizationFieldsState,
                organizationLabelIdsField,
                organizationAddressField
            ),
            localeHelper = localeHelper,
            languageUtils = languageUtils
        )
    )
    /**
     * One-shot flag set through setSkipNextLookup and consumed by the next CreateResult event.
     */
    private var skipNextLookup = false
    /**
     * Remembers which entity a label picker was opened for, so the IdListResult can be applied to
     * that entity's labels.
     */
    private var pendingEntityType: AnalyticsEntityType? = null
    /**
     * The field whose detail screen was opened; the returned result is written into this same
     * object and then saved.
     */
    private var pendingCustomField: CustomField? = null

    init {
        // The loads run one after another, and each writes its state on the main context before
        // returning, so the refresh reads the entities only after all three are set.
        viewModelScope.launchOnDispatcherWithDefaultHandler(
            coroutineContextProvider.io
        ) {
            loadDeal(args.dealLocalId)
            loadPersonItem(args.personLocalId)
            loadOrganizationItem(args.organizationLocalId)
            refreshRequiredFields(dealItemState.value, personItemState.value, organizationItemState.value)
        }
        // Analytics is sent at construction without waiting for the coroutine above.
        analyticsManager.requiredFieldsAnalytics.trackRequiredFieldsOpened(
            args.requiredFieldCount,
            args.importantFieldCount,
            args.openedFromContext,
            args.optional
        )
    }

    /**
     * Reusable method for replacing placeholders in formulas
     */
    private fun replaceFormulaPlaceholders(
        customFields: List<CustomField>,
        formula: String
    ): String {
        // Only a placeholder with a space on each side is replaced, and the spaces go with it. For
        // example, formula "a + #[k1] + b" with field k1 valued "5" becomes "a +5+ b". Fields with
        // a null or empty key or value leave their placeholders, and each field works on the
        // output of the ones before it.
        var resultFormula = formula

        for (customField in customFields) {
            if (!customField.key.isNullOrEmpty()) {
                if (!customField.value.isNullOrEmpty()) {
                    // Create a map of possible placeholder formats and their replacements
                    val replacements = mapOf(
                        " #[${customField.key}] " to customField.value.toString(),
                    )

                    // Apply all possible replacements
                    for ((placeholder, value) in replacements) {
                        resultFormula = resultFormula.replace(placeholder, value)
                    }
                }
            }
        }

        return resultFormula
    }

    private fun applyCurrency(currencyCode: String?, currencyStringValue: String) {
        // Does nothing when no deal is loaded; otherwise it assigns a new copy carrying the
        // currency code instead of editing the held deal, then reruns the refresh on the Default
        // dispatcher.
        dealItemState.value?.let { deal ->
            deal.copy().also {
                it.currencyCode = currencyCode
                currencyText.value = currencyStringValue
                dealItemState.value = it
                viewModelScope.launch(Dispatchers.Default) {
                    refreshRequiredFields(
                        dealItemState.value,
                        personItemState.value,
                        organizationItemState.value
                    )
                }
            }
        }
    }

    /**
     * Resetting the key list to null makes the next refresh choose organization fields by
     * emptiness again, and nulling the slots makes updateOrganizationRequiredFields re-check the
     * organization's own values.
     */
    private fun clearOrganizationFields() {
        organizationHasMissingFields.value = false
        organizationFieldIds = null
        organizationFieldsState.value = emptyList()
        organizationLabelIdsField.value = null
        organizationAddressField.value = null
    }

    private fun clearPersonFields() {
        personHasMissingFields.value = false
        personFieldIds = null
        personFieldsState.value = emptyList()
        personPhoneField.value = null
        personEmailField.value = null
        personLabelIdsField.value = null
        personOrgIdField.value = null
    }

    /**
     * Changes the passed field in place and returns the same object. The display text is formatted
     * on the IO context before any formula rewrite, and valueText is set only when the field has a
     * value. A formula is rewritten against allFields, which at that point holds only the fields
     * of the entities loaded so far in the current refresh.
     */
    private suspend fun resolveCustomField(
        customField: CustomField,
        allFields: List<CustomField>
    ): CustomField {
        val displayValue = withContext(coroutineContextProvider.io) {
            displayableCustomFieldExtensions.formatCustomFieldValue(customField)
        }
        customField.formula?.let { formula ->
            customField.formula = replaceFormulaPlaceholders(allFields, formula)
            customField.fieldType = CustomFieldType.FORMULA
        }
        if (customField.value != null) {
            customField.valueText = displayValue
        }
        return customField
    }

    /**
     * Every slot follows one rule: if it is already shown or the deal lacks that value, it becomes
     * the first visible field with the matching key, or null when none matches. A match sets
     * hasMissingDealFields to true; nothing here sets it back to false.
     */
    private fun updateDealRequiredFields(allFields: List<CustomField>) {
        val deal = dealItemState.value ?: return

        if (dealOrgIdField.value != null || deal.organization == null) {
            dealOrgIdField.value = allFields.firstOrNull { field ->
                field.isVisibleField() && field.key == "org_id"
            }?.also {
                hasMissingDealFields.value = true
            }
        }

        if (dealPersonIdField.value != null || deal.person == null) {
            dealPersonIdField.value = allFields.firstOrNull { field ->
                field.isVisibleField() && field.key == "person_id"
            }?.also {
                hasMissingDealFields.value = true
            }
        }

        if (dealProbabilityField.value != null || deal.probability?.toString().isNullOrEmpty()) {
            dealProbabilityField.value = allFields.firstOrNull { field ->
                field.isVisibleField() && field.key == "probability"
            }?.also {
                hasMissingDealFields.value = true
            }
        }

        if (dealLabelField.value != null || deal.labelIds.isNullOrEmpty()) {
            dealLabelField.value = allFields.firstOrNull { field ->
                field.isVisibleField() && field.key == "label"
            }?.also {
                hasMissingDealFields.value = true
            }
        }

        if (dealExpectedCloseDateField.value != null || deal.expectedCloseDate == null) {
            dealExpectedCloseDateField.value = allFields.firstOrNull { field ->
                field.isVisibleField() && field.key == "expected_close_date"
            }?.also {
                hasMissingDealFields.value = true
            }
        }

        // Because && binds tighter than ||, this reads as shown-already or (value 0.0 and no
        // products). For example, value 0.0 with productCount null gives (null ?: 0.0) == 0.0, so
        // the value slot is looked up.
        if (dealValueField.value != null || deal.value == 0.0 && (deal.productCount ?: 0.0) == 0.0) {
            dealValueField.value = allFields.firstOrNull { field ->
                field.isVisibleField() && field.key == "value"
            }?.also {
                hasMissingDealFields.value = true
            }
        }
    }

    /**
     * Dispatches the entity type's full field list to its slot updater; any other entity type is
     * ignored.
     */
    private fun applyRequiredFields(
        customFields: List<CustomField>,
        entityType: AnalyticsEntityType
    ) {
        when (entityType) {
            AnalyticsEntityType.DEAL -> updateDealRequiredFields(customFields)
            AnalyticsEntityType.PERSON -> updatePersonRequiredFields(customFields)
            AnalyticsEntityType.ORG -> updateOrganizationRequiredFields(customFields)
            else -> Unit
        }
    }

    /**
     * Returns at once when no organization is loaded, so its slots keep whatever they held.
     */
    private fun updateOrganizationRequiredFields(allFields: List<CustomField>) {
        val organization = organizationItemState.value ?: return
        if (organizationLabelIdsField.value != null || organization.labelIds.isEmpty()) {
            organizationLabelIdsField.value = allFields.firstOrNull { field ->
                field.isVisibleField() && field.key == "label_ids"
            }?.also {
                organizationHasMissingFields.value = true
            }
        }

        // When the address row is hidden and the organization already has an address, the address
        // slot is left as it is.
        if (organizationAddressField.value == null && !organization.address.isNullOrEmpty()) {
            return
        }

        organizationAddressField.value = allFields.firstOrNull { field ->
            field.isVisibleField() && field.key == "address"
        }?.also {
            organizationHasMissingFields.value = true
        }
    }

    /**
     * Same rule as the deal slots: a person slot is looked up again when already shown or when the
     * person lacks that value, and any match marks the person as having missing fields.
     */
    private fun updatePersonRequiredFields(allFields: List<CustomField>) {
        val person = personItemState.value ?: return

        if (personOrgIdField.value != null || person.organization == null) {
            personOrgIdField.value = allFields.firstOrNull { field ->
                field.isVisibleField() && field.key == "org_id"
            }?.also {
                personHasMissingFields.value = true
            }
        }

        if (personLabelIdsField.value != null || person.labelIds.isEmpty()) {
            personLabelIdsField.value = allFields.firstOrNull { field ->
                field.isVisibleField() && field.key == "label_ids"
            }?.also {
                personHasMissingFields.value = true
            }
        }

        if (personPhoneField.value != null || !person.hasNonEmptyPhone()) {
            personPhoneField.value = allFields.firstOrNull { field ->
                field.isVisibleField() && field.key == "phone"
            }?.also {
                personHasMissingFields.value = true
            }
        }

        if (personEmailField.value != null || !person.hasNonEmptyEmail()) {
            personEmailField.value = allFields.firstOrNull { field ->
                field.isVisibleField() && field.key == "email"
            }?.also {
                personHasMissingFields.value = true
            }
        }
    }

    /**
     * With a kept key list it returns the fields with those keys whether or not they are filled,
     * so rows persist between passes. On a first pass it keeps the visible empty fields and
     * returns their non-null keys, which the caller stores for the next pass.
     */
    private suspend fun collectRequiredFields(
        fields: List<CustomField>,
        allFields: List<CustomField>,
        fieldsState: MutableState<List<CustomField>>,
        haveEmptyFieldsState: MutableState<Boolean>,
        fieldIds: List<String>?
    ): List<String> {
        val requiredFiltered: List<CustomField>
        val requiredIds: List<String>
        if (fieldIds != null) {
            requiredFiltered = fields.filter { field -> fieldIds.contains(field.key) }
            requiredIds = fieldIds
        } else {
            requiredFiltered = fields.filter { field -> field.isVisibleField() && field.hasEmptyValue() }
            requiredIds = requiredFiltered.mapNotNull { it.key }
        }

        val resolved = requiredFiltered.map { field ->
            haveEmptyFieldsState.value = true
            resolveCustomField(field, allFields)
        }
        // The list decides the screen's rows, so it changes on the main thread, between its layouts
        withContext(coroutineContextProvider.main) { fieldsState.value = resolved }
        return requiredIds
    }

    /**
     * A time or date range counts as empty only when both ends are empty; any other type checks
     * only value. For example, a DATE_RANGE with value "" and secondaryValue "x" gives true &&
     * false, which is non-null, so the elvis branch is skipped and the result is false.
     */
    private fun CustomField.hasEmptyValue(): Boolean =
        (fieldType == CustomFieldType.TIME_RANGE || fieldType == CustomFieldType.DATE_RANGE)
            .takeIf { it }
            ?.let { value.isNullOrEmpty() && secondaryValue.isNullOrEmpty() }
            ?: value.isNullOrEmpty()

    /**
     * Same precedence as the UI state: the requested pipeline first, then the loaded deal's.
     */
    private fun getPipelineId(): Long? {
        return args.newDealPipeline ?: dealItemState.value?.pipelineId
    }

    private fun getWonPipelineId(): Long? {
        return if (args.newDealStatus == DealStatus.WON) {
            getPipelineId()
        } else {
            null
        }
    }

    private fun getLostPipelineId(): Long? {
        return if (args.newDealStatus == DealStatus.LOST) {
            getPipelineId()
        } else {
            null
        }
    }

    private fun getStageId(): Long? {
        return args.newDealStage ?: dealItemState.value?.stage
    }

    // Important fields are only shown when filling in the fields is optional
    private fun CustomField?.isVisibleField(): Boolean =
        this != null && (
            this.isRequiredForStage(getStageId(), getWonPipelineId(), getLostPipelineId()) ||
                (this.isImportantStage(getStageId()) && args.optional)
            )

    /**
     * Text that does not parse as a Long becomes a null probability, which
     * updateFirstInvalidFieldIndex counts as unfilled. Only the index is recomputed here; the
     * field lists are not refreshed.
     */
    fun setProbability(probability: String?) {
        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.io) {
            dealItemState.value?.let { deal ->
                dealItemState.value = deal.copy().also { it.probability = probability?.toLongOrNull() }
                updateFirstInvalidFieldIndex()
            }
        }
    }

    /**
     * Links the organization to a copy of the deal and shows it, or unlinks both when the id is
     * null or not found. Nothing happens when no deal is loaded.
     */
    fun loadOrganization(organizationLocalId: Long?) {
        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.io) {
            val dealWithOrganization = dealItemState.value?.copy() ?: return@launchOnDispatcherWithDefaultHandler
            val organization = organizationLocalId?.let { organizationRepository.getByLocalId(it) }
            clearOrganizationFields()
            dealWithOrganization.organization = organization
            organizationItemState.value = organization
            dealItemState.value = dealWithOrganization
            refreshRequiredFields(
                dealItemState.value,
                personItemState.value,
                organizationItemState.value
            )
        }
    }

    /**
     * Leaves the deal untouched. loadOrganizationItem ignores a null id or a nameless
     * organization, keeping the previous organization, but its fields are still cleared and chosen
     * afresh.
     */
    fun loadOrganizationAndFields(organizationLocalId: Long?) {
        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.io) {
            loadOrganizationItem(organizationLocalId)
            clearOrganizationFields()
            refreshRequiredFields(
                dealItemState.value,
                personItemState.value,
                organizationItemState.value
            )
        }
    }

    /**
     * Links the person to a copy of the deal. When the person has an organization and the deal has
     * none, that organization is also linked and shown, and its fields are cleared so they are
     * chosen afresh.
     */
    fun loadPerson(personLocalId: Long?) {
        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.io) {
            val dealWithPerson = dealItemState.value?.copy() ?: return@launchOnDispatcherWithDefaultHandler
            val person = personLocalId?.let { personRepository.getByLocalId(it) }
            clearPersonFields()
            dealWithPerson.person = person
            personItemState.value = person
            if (person?.organization != null && dealWithPerson.organization == null) {
                dealWithPerson.organization = person.organization
                organizationFieldIds = null
                clearOrganizationFields()
                organizationItemState.value = person.organization
            }
            dealItemState.value = dealWithPerson
            refreshRequiredFields(
                dealItemState.value,
                personItemState.value,
                organizationItemState.value
            )
        }
    }

    fun saveCustomField(customField: CustomField) {
        // Saving and applying run in that order inside one coroutine on the Default dispatcher.
        viewModelScope.launchOnDispatcherWithDefaultHandler(Dispatchers.Default) {
            customFieldsRepository.saveCustomFields(listOf(customField))
            // the value goes into its entity (the deal's, person's or organization's fields), which the save sends
            customFieldApplyLambda(customField)
        }
    }

    /**
     * Returns the entity's own fields with their stored values applied (empty when there is no
     * id), without read-only fields when asked. The full field list for the entity type is used
     * only to fill the single-field slots. The returned fields are also appended to allFields for
     * later formula rewriting.
     */
    private suspend fun loadFieldsForEntity(
        localId: Long?,
        customFieldValues: List<FieldValue>,
        entityType: AnalyticsEntityType,
        shouldFilterReadOnly: Boolean,
        allFields: MutableList<CustomField>
    ): List<CustomField> {
        var fields = if (localId != null) {
            // A null result from the repository is treated as no fields.
            customFieldsRepository.getFieldsForEntity(localId, getPipelineId(), entityType) ?: emptyList()
        } else {
            emptyList()
        }
        if (shouldFilterReadOnly) {
            fields = fields.filter { !it.isReadOnly }
        }
        val fieldsForEntityType = when (entityType) {
            AnalyticsEntityType.DEAL -> customFieldsRepository.getFieldsForPipeline(getPipelineId())

            AnalyticsEntityType.PERSON -> customFieldsRepository.getPersonFields()

            AnalyticsEntityType.ORG -> customFieldsRepository.getAllCustomFields()

            else -> emptyList()
        }
        fields.applyFieldValues(customFieldValues)
        applyRequiredFields(fieldsForEntityType, entityType)
        allFields.addAll(fields)
        return fields
    }

    /**
     * A missing or nameless organization is ignored, leaving the current state as it is; otherwise
     * the snapshot gets a separate copy from the one shown for editing.
     */
    private suspend fun loadOrganizationItem(organizationLocalId: Long?) {
        organizationLocalId ?: return
        val organization = organizationRepository.getByLocalId(organizationLocalId)
        if (organization == null || organization.name.isNullOrEmpty()) return

        withContext(coroutineContextProvider.main) {
            organizationSnapshot.value = organization.copy()
            organizationItemState.value = organization
            placeState.value = PlaceMapper.toPlace(organizationItemState.value)
        }
    }

    /**
     * Same rule as organizations: a missing or nameless person leaves the state unchanged.
     */
    private suspend fun loadPersonItem(personLocalId: Long?) {
        personLocalId ?: return
        val person = personRepository.getByLocalId(personLocalId)
        if (person == null || person.name.isNullOrEmpty()) return

        withContext(coroutineContextProvider.main) {
            personSnapshot.value = person.copy()
            personItemState.value = person
        }
    }

    /**
     * Unlike the person and organization loaders, a deal that is not found still writes null into
     * the deal and currency states. The currency name is null when the deal has no code or the
     * code is unknown.
     */
    private suspend fun loadDeal(dealLocalId: Long?) {
        dealLocalId ?: return
        val deal = dealRepository.getByLocalId(dealLocalId)
        val currency = deal?.currencyCode?.let { currencyRepository.getCurrencyByCode(it) }?.name
        withContext(coroutineContextProvider.main) {
            dealSnapshot.value = deal?.copy()
            dealItemState.value = deal
            currencyText.value = currency
        }
    }

    /**
     * Entities are processed deal, person, organization, and this order fixes which fields each
     * formula can see through allFields. A null entity is skipped, so its lists keep their earlier
     * values.
     */
    internal suspend fun refreshRequiredFields(
        deal: Deal?,
        person: Person?,
        organization: Organization?
    ) {
        val allFields = mutableListOf<CustomField>()
        // Read-only fields stay in the lists only while a deal is being closed or moved. For
        // example, newDealStatus WON makes isDealClosed true, filtering is off, and a read-only
        // field can make hasReadOnlyFields true.
        val shouldFilterReadOnly = !isDealClosed() && !isPipelineOrStageChanged()
        if (deal != null) {
            val dealFields = loadFieldsForEntity(
                deal.localId,
                deal.customFields,
                AnalyticsEntityType.DEAL,
                shouldFilterReadOnly,
                allFields
            )
            // Storing the returned keys makes every later pass keep the same deal rows.
            dealFieldIds = collectRequiredFields(
                dealFields,
                allFields,
                dealFieldsState,
                hasMissingDealFields,
                dealFieldIds
            )
        }
        if (person != null) {
            val personFields = loadFieldsForEntity(
                person.id,
                person.customFields,
                AnalyticsEntityType.PERSON,
                shouldFilterReadOnly,
                allFields
            )
            personFieldIds = collectRequiredFields(
                personFields,
                allFields,
                personFieldsState,
                personHasMissingFields,
                personFieldIds
            )
        }
        if (organization != null) {
            val organizationFields = loadFieldsForEntity(
                organization.id,
                organization.customFields,
                AnalyticsEntityType.ORG,
                shouldFilterReadOnly,
                allFields
            )
            organizationFieldIds = collectRequiredFields(
                organizationFields,
                allFields,
                organizationFieldsState,
                organizationHasMissingFields,
                organizationFieldIds
            )
        }
        // Looks at all three lists, including lists left from earlier passes for entities skipped
        // this time.
        hasReadOnlyFieldsState.update {
            dealFieldsState.value.any { field ->
                field.isReadOnly
            } || personFieldsState.value.any { field ->
                field.isReadOnly
            } || organizationFieldsState.value.any { field ->
                field.isReadOnly
            }
        }
        // Must run last, after the lists and slots of this pass are in place.
        updateFirstInvalidFieldIndex()
    }

    /**
     * PersonFields and ActivityFields results link an organization to the deal, ProductFields and
     * DealFields results link a person, and OrganizationFields reloads the organization without
     * linking it. Navigation events are sent from new coroutines in viewModelScope.
     */
    fun handleEvent(event: RequiredFieldAction) {
        when (event) {
            is RequiredFieldAction.PersonFields -> {
                loadOrganization(
                    organizationLocalId = event.localId
                )
            }

            is RequiredFieldAction.ActivityFields -> {
                loadOrganization(
                    organizationLocalId = event.localId
                )
            }

            is RequiredFieldAction.ProductFields -> {
                loadPerson(
                    personLocalId = event.localId
                )
            }

            is RequiredFieldAction.DealFields -> {
                loadPerson(
                    personLocalId = event.localId
                )
            }

            is RequiredFieldAction.OrganizationFields -> {
                loadOrganizationAndFields(
                    organizationLocalId = event.localId
                )
            }

            is RequiredFieldAction.AddOrganizationClicked -> {
                viewModelScope.launch {
                    eventChannel.send(
                        NavigationEvent.NavigateToOrganizationEdit(
                            OrganizationEditArgs(name = event.name, openedFromContext = OpenedFromContext.requiredFields)
                        )
                    )
                }
            }

            is RequiredFieldAction.AddPersonClicked -> {
                viewModelScope.launch {
                    eventChannel.send(
                        NavigationEvent.NavigateToPersonEdit(
                            PersonEditArgs(name = event.name, openedFromContext = OpenedFromContext.requiredFields)
                        )
                    )
                }
            }

            RequiredFieldAction.DiscardChanges -> {
                viewModelScope.launch {
                    // The close is tracked with false before the screen is left.
                    analyticsManager.requiredFieldsAnalytics.trackRequiredFieldsClosed(false)
                    eventChannel.send(NavigationEvent.NavigateBack)
                }
            }
            RequiredFieldAction.DismissDiscardChangesWarning -> {
                showDiscardChangesWarning.value = false
            }
            is RequiredFieldAction.DealCurrency -> {
                viewModelScope.launch {
                    eventChannel.send(NavigationEvent.NavigateToCurrencyPicker(event.dealCurrency))
                }
            }
            is RequiredFieldAction.FieldSelected -> {
                viewModelScope.launch {
                    // Stored before navigating so the detail result knows which field to update.
                    pendingCustomField = event.field
                    eventChannel.send(NavigationEvent.NavigateToCustomFieldDetail(event.field.toDetailsModel()))
                }
            }
            is RequiredFieldAction.EntityTypeSelected -> {
                viewModelScope.launch {
                    // Set before navigating so the label result knows which entity to change.
                    setPendingEntityType(event.entityType)
                    eventChannel.send(
                        NavigationEvent.NavigateToLabelPicker(
                            LabelPickerArgs(event.entityType, event.strings)
                        )
                    )
                }
            }
            is RequiredFieldAction.OptionToggled -> {
                // The event's flag is passed as the save's result flag, while SaveChanges always
                // passes true.
                finishSaving(event.enabled)
            }
            RequiredFieldAction.SaveChanges -> {
                finishSaving(true)
            }
            is RequiredFieldAction.OptionSet -> {
                // Any OptionSet event shows the discard warning, whatever its payload.
                showDiscardChangesWarning.value = true
            }
            is RequiredFieldAction.OptionChanged -> {
                // Continue with required fields left marks them and asks; the dialog's answer hides it.
                shouldShowRequiredWarning.value = shouldShowRequiredWarning.value || event.value
                showRequiredFieldsUnfilledWarning.value = event.value
            }
            is RequiredFieldAction.ProblemFound -> setProbability(event.prob)
            is RequiredFieldAction.ValidationResult -> applyCustomFieldResult(event.result)
            is RequiredFieldAction.CreateResult -> {
                // Consumes the flag: when set, the created organization is linked to the deal and
                // the flag is reset; otherwise it is only loaded and its fields are refreshed.
                if (skipNextLookup) {
                    skipNextLookup = false
                    loadOrganization(
                        organizationLocalId = event.result.orgLocalId
                    )
                } else {
                    loadOrganizationAndFields(
                        organizationLocalId = event.result.orgLocalId
                    )
                }
            }
            is RequiredFieldAction.UpdateResult -> {
                loadPerson(personLocalId = event.result.personLocalId)
            }
            is RequiredFieldAction.LookupResult -> {
                applyLookupResult(event.result)
            }
            is RequiredFieldAction.CurrencyChanged -> {
                applyCurrency(event.code, event.currencyText)
            }
            is RequiredFieldAction.AddressSelected -> {
                applyAddress(event.address, event.lat, event.lng)
            }
            is RequiredFieldAction.LeadFields -> Unit
        }
    }

    /**
     * Refreshes the field lists inside a database transaction, then saves the changes, fires the
     * change trigger, and finally runs the completion on the main context, strictly in that order.
     */
    fun finishSaving(withResult: Boolean) {
        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.io) {
            transactionManager.runInTransaction {
                refreshRequiredFields(
                    dealItemState.value,
                    personItemState.value,
                    organizationItemState.value
                )
            }
            SaveFieldChangesLambda(this@RequiredFieldsViewModel)()
            changesTrigger.trigger()
            withContext(coroutineContextProvider.main) {
                SaveCompletionLambda(withResult, this@RequiredFieldsViewModel)()
            }
        }
    }

    fun setPendingEntityType(entityType: AnalyticsEntityType?) {
        pendingEntityType = entityType
    }

    fun setSkipNextLookup(value: Boolean) {
        skipNextLookup = value
    }

    /**
     * True when the screen was opened to move the deal to a new pipeline or stage.
     */
    fun isPipelineOrStageChanged(): Boolean = args.newDealPipeline != null || args.newDealStage != null

    fun isDealClosed(): Boolean =
        args.newDealStatus == DealStatus.WON ||
            args.newDealStatus == DealStatus.LOST

    /**
     * Writes the result into the field object picked earlier, which is the same object held in the
     * shown list, then saves it; with nothing pending it does nothing.
     */
    private fun applyCustomFieldResult(result: CustomFieldResultsArgs) {
        pendingCustomField?.let {
            it.secondaryValue = result.secondaryValue
            it.value = result.value
            saveCustomField(it)
        }
    }

    /**
     * Deal labels take the ids as given, while person and organization labels map each id with
     * toLong. The pending type is cleared afterwards, so a later result with no selection changes
     * no labels, though it still triggers a refresh.
     */
    private fun applyLookupResult(result: IdListResult) {
        when (pendingEntityType) {
            AnalyticsEntityType.DEAL -> dealItemState.value =
                dealItemState.value?.copy(labelIds = result.ids)

            AnalyticsEntityType.PERSON -> personItemState.value =
                personItemState.value?.copy(labelIds = result.ids.map { it.toLong() })

            AnalyticsEntityType.ORG -> organizationItemState.value =
                organizationItemState.value?.copy(labelIds = result.ids.map { it.toLong() })

            else -> Unit
        }
        pendingEntityType = null
        viewModelScope.launchOnDispatcherWithDefaultHandler(Dispatchers.Default) {
            refreshRequiredFields(
                dealItemState.value,
                personItemState.value,
                organizationItemState.value
            )
        }
    }

    /**
     * Does nothing without a loaded organization; otherwise it assigns an updated copy and reruns
     * the refresh on the Default dispatcher.
     */
    private fun applyAddress(address: String?, latitude: Double?, longitude: Double?) {
        organizationItemState.value?.copy()?.also {
            it.address = address
            it.addressLatitude = latitude
            it.addressLongitude = longitude
            organizationItemState.value = it
            viewModelScope.launch(Dispatchers.Default) {
                refreshRequiredFields(
                    dealItemState.value,
                    personItemState.value,
                    organizationItemState.value
                )
            }
        }
    }

    /**
     * Builds one Boolean per row in screen order, so the index points at the matching row. Each
     * fixed slot takes an index whether or not its row is shown. For example, indices 2 to 7 are
     * the deal's value, organization, person, close date, probability and label rows, and the
     * deal's custom fields start at 8.
     */
    fun updateFirstInvalidFieldIndex() {
        if (args.optional) {
            indexOfFirstUnfilledRequiredField.value = null
            return
        }
        val unfilledFields = mutableListOf<Boolean>()
        // These slots (the helper text and the read-only banner) can never count as unfilled, but
        // they still take up an index so that the positions after them stay aligned.
        unfilledFields.add(false)
        unfilledFields.add(false)
        // True for an empty deal value only when no products exist either; a null product count
        // counts as 0.0.
        unfilledFields.add(
            dealValueField.value.isVisibleField() &&
                dealItemState.value?.value == 0.0 &&
                (dealItemState.value?.productCount ?: 0.0) == 0.0
        )
        unfilledFields.add(dealOrgIdField.value.isVisibleField() && dealItemState.value?.organization == null)
        unfilledFields.add(dealPersonIdField.value.isVisibleField() && dealItemState.value?.person == null)
        unfilledFields.add(
            dealExpectedCloseDateField.value.isVisibleField() && dealItemState.value?.expectedCloseDate == null
        )
        unfilledFields.add(
            dealProbabilityField.value.isVisibleField() &&
                dealItemState.value?.probability?.toString().isNullOrEmpty()
        )
        unfilledFields.add(
            dealLabelField.value.isVisibleField() &&
                dealItemState.value?.labelIds.isNullOrEmpty() &&
                dealLabelField.value != null
        )
        // List rows are checked by emptiness alone, without the visibility check used by the
        // single-field slots.
        for (field in dealFieldsState.value) {
            unfilledFields.add(field.hasEmptyValue())
        }
        // The person header's slot, which never counts as unfilled. It sits between the deal
        // block and the person block.
        unfilledFields.add(false)
        unfilledFields.add(personOrgIdField.value.isVisibleField() && personItemState.value?.organization == null)
        unfilledFields.add(
            personLabelIdsField.value.isVisibleField() && personItemState.value?.labelIds.isNullOrEmpty()
        )
        // With no person loaded the call gives null, and null == false is false, so the slot is
        // not counted.
        unfilledFields.add(personPhoneField.value.isVisibleField() && personItemState.value?.hasNonEmptyPhone() == false)
        unfilledFields.add(personEmailField.value.isVisibleField() && personItemState.value?.hasNonEmptyEmail() == false)
        for (field in personFieldsState.value) {
            unfilledFields.add(field.hasEmptyValue())
        }
        // The organization header's slot.
        unfilledFields.add(false)
        unfilledFields.add(
            organizationLabelIdsField.value.isVisibleField() &&
                organizationItemState.value?.labelIds.isNullOrEmpty()
        )
        unfilledFields.add(
            organizationAddressField.value.isVisibleField() &&
                organizationItemState.value?.address.isNullOrEmpty()
        )
        for (field in organizationFieldsState.value) {
            unfilledFields.add(field.hasEmptyValue())
        }
        // indexOfFirst returns -1 when nothing is unfilled, which is stored as null.
        indexOfFirstUnfilledRequiredField.value = unfilledFields.indexOfFirst { it }.takeIf { it != -1 }
    }
}
