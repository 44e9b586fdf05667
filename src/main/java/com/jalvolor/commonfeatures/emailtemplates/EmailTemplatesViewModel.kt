package com.jalvolor.commonfeatures.emailtemplates

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.base.presentation.utils.DisplayableCustomFieldExtensions
import com.jalvolor.common.util.NetworkUtils
import com.jalvolor.common.util.launchInContext
import com.jalvolor.common.util.launchSafely
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.datasource.remote.EmailTemplatesRemoteDatasource
import com.jalvolor.models.EmailTemplate
import com.jalvolor.models.EntityType
import com.jalvolor.repositories.CompanyRepository
import com.jalvolor.repositories.CustomFieldsRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadDetailsRepositoryImpl
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.PipelineStagesRepository
import com.jalvolor.repositories.PipelinesRepository
import com.jalvolor.repositories.UserRepository
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.util.CesSurveyType
import com.jalvolor.util.LeadValueMapper
import com.jalvolor.utils.coroutines.CoroutineContextProvider
import app.navigation.NavigationEvent
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import router.args.ContactArgs
import router.args.EmailArgs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import reporting.ErrorReporter

@Suppress("TooManyFunctions")
class EmailTemplatesViewModel(
    override val di: DI,
    val args: ContactArgs,
) : ViewModel(), DIAware {
    private val displayableCustomFieldExtensions: DisplayableCustomFieldExtensions by instance()
    private val emailTemplatesRemote: EmailTemplatesRemoteDatasource by instance()
    private val pipelineStagesRepository: PipelineStagesRepository by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val customFieldsRepository: CustomFieldsRepository by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val pipelinesRepository: PipelinesRepository by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val leadRepository: LeadDetailsRepositoryImpl by instance()
    private val companyRepository: CompanyRepository by instance()
    private val personRepository: PersonRepository by instance()
    private val analyticsManager: AnalyticsManager by instance()
    private val leadValueMapper: LeadValueMapper by instance()
    private val dealRepository: DealRepository by instance()
    private val userRepository: UserRepository by instance()
    private val sessionPrefs: SessionPrefs by instance()
    private val networkUtils: NetworkUtils by instance()

    private val _eventChannel = Channel<NavigationEvent>()

    private var personPlaceholders: Map<String, Any?> = emptyMap()
    private var organizationPlaceholders: Map<String, Any?> = emptyMap()
    private var dealPlaceholders: Map<String, Any?> = emptyMap()
    private var userPlaceholders: Map<String, Any?> = emptyMap()
    private var leadPlaceholders: Map<String, Any?> = emptyMap()

    val eventFlow = _eventChannel.receiveAsFlow()

    val emailSettings
        get() = sharedSessionPrefs.emailSettings

    private val _templatesState = mutableStateOf<List<EmailTemplate>>(emptyList())
    private val _subjectState = mutableStateOf("")
    private val _isLoadingState = mutableStateOf(false)
    private val _isLoadingFlow = MutableStateFlow(false)
    val loadingFlow: MutableStateFlow<Boolean> get() = _isLoadingFlow

    val subjectState: MutableState<String> get() = _subjectState
    val templatesState: MutableState<List<EmailTemplate>> get() = _templatesState
    val isLoadingState: MutableState<Boolean> get() = _isLoadingState

    // Track whether entities have been successfully loaded so we can detect failures
    private var entitiesLoaded = false

    /**
     * Templates and linked entities load at the same time. openTemplate can therefore run before
     * the placeholder maps are filled.
     */
    init {
        loadTemplates()
        loadLinkedEntities(args.dealId, args.leadLocalId, args.personId, args.organizationId)
        analyticsManager.tracker.trackTemplatesOpened()
    }

    private fun loadLinkedEntities(
        dealId: Long?,
        leadLocalId: Long?,
        personId: Long?,
        organizationId: Long?,
    ) {
        viewModelScope.launchSafely {
            withContext(coroutineContextProvider.io()) {
                fetchEntities(dealId, leadLocalId, personId, organizationId)
            }
        }
    }

    // A missing person or organization is taken from the deal, the lead or the person
    private suspend fun fetchEntities(
        dealId: Long?,
        leadId: Long?,
        personIdLinked: Long?,
        organizationIdLinked: Long?,
    ) {
        // The order below matters. Deal and lead may supply the person and organization, and then
        // the person may supply the organization. An id passed in always wins over a derived one.
        var personId = personIdLinked
        var organizationId = organizationIdLinked

        val userEmail = userSelfStorageHelper.getString("user.email")
        val userName = userSelfStorageHelper.getString("user.name")
        val company = companyRepository.getCompany(sessionPrefs.companyId)
        userPlaceholders = EmailPlaceholders.getPlaceholdersMapForUser(userEmail, userName, company?.name)

        if (dealId != null) {
            val deal = dealRepository.getDealByLocalId(dealId)
            // With a remote id, the fields come from that entity. They also fall back to the
            // generic deal fields for the pipeline when that lookup gives null.
            val dealCustomFields =
                deal?.remoteId?.let {
                    customFieldsRepository.getEntityCustomFields(it, deal?.pipelineId, EntityType.DEAL)
                } ?: customFieldsRepository.getDealCustomFields(deal?.pipelineId)
            val pipeline = deal?.pipelineId?.let { pipelinesRepository.getPipeline(it) }
            val stage = deal?.stageId?.let { pipelineStagesRepository.getStage(it) }
            personId = personId ?: deal?.person?.localId
            organizationId = organizationId ?: deal?.organization?.localId
            dealPlaceholders =
                EmailPlaceholders.getPlaceholdersMapForDeal(
                    deal,
                    pipeline?.name,
                    stage?.name,
                    dealCustomFields,
                    displayableCustomFieldExtensions,
                )
        }

        // A lead runs after a deal, so a person or organization from the deal takes precedence
        // over the lead's.
        if (leadId != null) {
            val lead = leadRepository.getLeadByLocalId(leadId)
            val leadCustomFields =
                lead?.remoteId?.let {
                    customFieldsRepository.getEntityCustomFields(it, null, EntityType.LEAD)
                } ?: customFieldsRepository.getLeadCustomFields()
            val owner = lead?.ownerId?.let { userRepository.getUser(it) }
            val formattedValue = leadValueMapper.formatValue(lead?.value, lead?.currency) ?: ""
            personId = personId ?: lead?.person?.localId
            organizationId = organizationId ?: lead?.organization?.localId
            leadPlaceholders =
                EmailPlaceholders.getPlaceholdersMapForLead(
                    lead,
                    owner?.name,
                    formattedValue,
                    leadCustomFields,
                    displayableCustomFieldExtensions,
                )
        }

        if (personId != null) {
            val person = personRepository.getPersonByLocalId(personId)
            val personCustomFields =
                person?.remoteId?.let {
                    customFieldsRepository.getEntityCustomFields(it, null, EntityType.PERSON)
                } ?: customFieldsRepository.getPersonCustomFields()
            // Only a person found here can supply the organization. A deal's or lead's
            // organization, or the passed one, is kept first.
            organizationId = organizationId ?: person?.organization?.localId
            personPlaceholders =
                EmailPlaceholders.getPlaceholdersMapForPerson(
                    person,
                    personCustomFields,
                    displayableCustomFieldExtensions,
                )
        }

        if (organizationId != null) {
            val organization = organizationRepository.getOrganizationByLocalId(organizationId)
            val organizationCustomFields =
                organization?.remoteId?.let {
                    customFieldsRepository.getEntityCustomFields(it, null, EntityType.ORG)
                } ?: customFieldsRepository.getOrganizationCustomFields()
            organizationPlaceholders =
                EmailPlaceholders.getPlaceholdersMapForOrg(
                    organization,
                    organizationCustomFields,
                    displayableCustomFieldExtensions,
                )
        }

        // Set only when every lookup above returns. If fetchEntities throws, this stays false and
        // each openTemplate call waits the full timeout.
        entitiesLoaded = true
    }

    private fun loadTemplates() {
        viewModelScope.launchSafely {
            withContext(coroutineContextProvider.io()) {
                _isLoadingState.value = true
                // A null result leaves the current list unchanged and only clears the loading
                // flag.
                emailTemplatesRemote.getTemplates()?.let { currentTemplates ->
                    // Without any templates go straight to an empty email
                    if (currentTemplates.isEmpty()) {
                        // With no templates, this goes straight to an empty email with no subject
                        // or body.
                        onTemplateSelected(null)
                    } else {
                        _templatesState.value = currentTemplates
                    }
                }
                _isLoadingState.value = false
            }
        }
    }

    fun onTemplateSelected(emailTemplate: EmailTemplate?) {
        viewModelScope.launchInContext(Dispatchers.Main) {
            val arguments =
                if (emailTemplate == null) {
                    EmailArgs(args.accountId, args.appliedLabelIds)
                } else {
                    EmailArgs(
                        args.accountId,
                        args.appliedLabelIds,
                        emailTemplate.subject,
                        emailTemplate.body,
                    )
                }
            // The channel is created without a buffer, so send suspends until the screen collects
            // the event. loadingFlow turns true only after that.
            _eventChannel.send(
                NavigationEvent.NavigateToSendEmail(arguments),
            )
            // Set to true after navigation. Nothing in this class sets it back to false.
            _isLoadingFlow.update { true }
        }
    }

    fun openTemplate(emailTemplate: EmailTemplate?) {
        viewModelScope.launchSafely {
            withContext(coroutineContextProvider.io()) {
                _isLoadingState.value = true

                // If entities aren't loaded yet, wait briefly (e.g. user tapped fast after sheet open)
                var waited = 0
                while (!entitiesLoaded && waited < 200) {
                    // wait until fetch job finishes or 10 seconds elapses
                    delay(50)
                    waited++
                }

                // After the 200 × 50 ms wait the template is still opened. Maps that were never
                // filled stay empty, so their blocks fall back to the bracketed placeholder text.
                if (!entitiesLoaded) {
                    // attempt to log failure (do not crash)
                    ErrorReporter.report(Exception("Entities were not loaded"))
                }

                // Without a template id or a fetched template, there is no navigation. Loading
                // still resets and the selection is still tracked.
                val templateId = emailTemplate?.info?.id
                if (templateId != null) {
                    // The fetched template is changed in place, so it carries the filled-in body
                    // and subject into EmailArgs.
                    emailTemplatesRemote.getTemplate(templateId)?.let { template ->
                        template.body = replacePlaceholders(template.body)
                        template.subject = replacePlaceholders(template.subject)
                        onTemplateSelected(template)
                    }
                }

                _isLoadingState.value = false
                analyticsManager.tracker.trackTemplateSelected()
            }
        }
    }

    fun trackScreenView() {
        analyticsManager.tracker.trackScreenView()
    }

    fun shouldShowEmailSentTip(): Boolean = CesSurveyType.TEMPLATE_EMAIL_SENT.shouldShow(sharedSessionPrefs)

    fun isNetworkConnected(): Boolean = networkUtils.isConnected()

    /**
     * Only the first match is used, and a part that is absent gives null. A later duplicate such
     * as a second "key={...}" in one block is ignored.
     */
    private fun extractFirstGroup(
            pattern: String,
            content: String,
        ): String? {
            val patternCompiled = Pattern.compile(pattern)
            val matcher = patternCompiled.matcher(content)

            if (matcher.find()) {
                return matcher.group(1)
            }
            return null
        }

    /**
     * Null content gives an empty string, so EmailArgs always receives text.
     */
    private fun replacePlaceholders(content: String?): String {
        if (content == null) return ""
        val pattern = "!\\[(.*?)\\]!" // To find the whole `![...]!` block
        val matcher = Pattern.compile(pattern).matcher(content)

        var updatedContent = content

        // The matcher scans the original content while replacements go into updatedContent.
        // String.replace swaps every copy of the same block at once, so a repeated block is filled
        // on its first match and later matches of it change nothing.
        while (matcher.find()) {
            // Group 0 is the whole `![...]!` block. It is the exact text replaced in
            // updatedContent.
            val fullMatch = matcher.group(0) ?: continue

            val placeholderText =
                extractFirstGroup("placeholder=\\{(.*?)\\}", fullMatch)
            val keyValue = extractFirstGroup("key=\\{(.*?)\\}", fullMatch)
            val fieldValue = extractFirstGroup("field=\\{(.*?)\\}", fullMatch)

            // A block is filled only when its field is exactly "person", "organization", "deal",
            // "lead" or "user" and its key is in that entity's map. Anything else, including an
            // unloaded entity, becomes the bracketed placeholder text. For example,
            // "![placeholder={Name} key={x} field={deal}]!" with no deal loaded becomes "[Name]",
            // and a block without a placeholder part becomes "[null]".
            updatedContent =
                when {
                    personPlaceholders.containsKey(keyValue) && fieldValue == "person" -> {
                        updatedContent.replace(
                            fullMatch,
                            getPlaceholderText(personPlaceholders[keyValue], placeholderText),
                        )
                    }
                    organizationPlaceholders.containsKey(keyValue) && fieldValue == "organization" -> {
                        updatedContent.replace(
                            fullMatch,
                            getPlaceholderText(organizationPlaceholders[keyValue], placeholderText),
                        )
                    }
                    dealPlaceholders.containsKey(keyValue) && fieldValue == "deal" -> {
                        updatedContent.replace(
                            fullMatch,
                            getPlaceholderText(dealPlaceholders[keyValue], placeholderText),
                        )
                    }
                    leadPlaceholders.containsKey(keyValue) && fieldValue == "lead" -> {
                        updatedContent.replace(
                            fullMatch,
                            getPlaceholderText(leadPlaceholders[keyValue], placeholderText),
                        )
                    }
                    userPlaceholders.containsKey(keyValue) && fieldValue == "user" -> {
                        updatedContent.replace(
                            fullMatch,
                            getPlaceholderText(userPlaceholders[keyValue], placeholderText),
                        )
                    }
                    else -> updatedContent.replace(fullMatch, "[$placeholderText]")
                }
        }

        return updatedContent
    }
}
