/*
 * Backs an email-template picker: it loads the template list, gathers the records linked to the
 * email (deal, lead, person, organization and the current user) into placeholder maps, and turns a
 * chosen template into arguments for the mail composer. Construction starts the template fetch and
 * the entity fetch as separate coroutines. A tap on a template waits up to about ten seconds for
 * the entity fetch, fetches the full template by id and fills its `![...]!` blocks from those
 * maps. Every selection path ends in onTemplateSelected, which sends a navigation event through a
 * channel and then raises the flag read by emailSentFlow and wasEmailSent. Template choices and
 * cancels posted on the default EventBus join the same path.
 */
package com.jalvolor.commonfeatures.emailtemplates

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter as DisplayableCustomFieldExtensions
import com.jalvolor.common.util.ConnectivityChecker as NetworkUtils
import com.jalvolor.common.util.launchInContext
import com.jalvolor.common.util.launchSafely
import com.jalvolor.common.util.self.UserSelfStorageHelper
import app.filters.UserRemoteSource as EmailTemplatesRemoteDatasource
import com.jalvolor.models.Activity2 as EmailTemplate
import com.jalvolor.models.AnalyticsEntityType as EntityType
import app.data.repository.CompanyRepository
import com.jalvolor.repositories.CustomFieldRepository as CustomFieldsRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadDetailsRepositoryImpl
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import app.data.repository.PipelineRepository as PipelineStagesRepository
import app.data.repository.PipelineRepository as PipelinesRepository
import app.currency.UserRepository
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.util.CesSurveyType
import com.jalvolor.models.Filter
import formatting.MonetaryFormatter as LeadValueMapper
import id.CoroutineContextProvider
import app.navigation.NavigationEvent
import java.util.regex.Pattern
import theme.CuiTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import router.args.EmailTemplatesArgs
import router.args.EmailArgs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import analytics3.CrashReporter
import com.jalvolor.models.ModelData
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import reactbridge.EmailTemplateEvent
import reactbridge.ReactMapConverter

/**
 * Takes the DI container and the screen's arguments; args supplies the recipient address, bcc and
 * the ids of the linked deal, lead, person and organization, any of which may be null.
 */
@Suppress("TooManyFunctions")
class EmailTemplatesViewModel(
    override val di: DI,
    val args: EmailTemplatesArgs,
) : ViewModel(), DIAware {
    /**
     * Each dependency is looked up in di by type when first read, not at construction; the two
     * pipeline repositories below request the same type.
     */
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

    /**
     * A rendezvous channel: send suspends until the screen collects the event, and receiveAsFlow
     * hands each event to one collector only.
     */
    private val _eventChannel = Channel<NavigationEvent>()

    /**
     * Placeholder values per record type, keyed by the key= part of a template block; they stay
     * empty until fetchEntities assigns them, and a key missing from its map sends the block to
     * the bracketed fallback.
     */
    private var personPlaceholders: Map<String, Any?> = emptyMap()
    private var organizationPlaceholders: Map<String, Any?> = emptyMap()
    private var dealPlaceholders: Map<String, Any?> = emptyMap()
    private var userPlaceholders: Map<String, Any?> = emptyMap()
    private var leadPlaceholders: Map<String, Any?> = emptyMap()

    val eventFlow = _eventChannel.receiveAsFlow()

    /**
     * Compose states for the template list, subject and spinner; loadTemplates and openTemplate
     * set the loading state on before their work and off after it.
     */
    private val _templatesState = mutableStateOf<List<EmailTemplate>>(emptyList())
    private val _subjectState = mutableStateOf("")
    private val _isLoadingState = mutableStateOf(false)
    private val searchQueryState = mutableStateOf("")
    private val _isLoadingFlow = MutableStateFlow(false)
    /**
     * Exposes the same flag as emailSentFlow, not the spinner state; it is set to true after
     * onTemplateSelected has sent its event, and nothing in this class sets it back to false.
     */
    val loadingFlow: MutableStateFlow<Boolean> get() = _isLoadingFlow

    /**
     * These getters expose the backing states as writable, so the screen can change them directly
     * too.
     */
    val subjectState: MutableState<String> get() = _subjectState
    val templatesState: MutableState<List<EmailTemplate>> get() = _templatesState
    val isLoadingState: MutableState<Boolean> get() = _isLoadingState

    // Track whether entities have been successfully loaded so we can detect failures
    private var entitiesLoaded = false

    init {
        loadTemplates()
        loadLinkedEntities(args.dealId, args.leadId, args.personId, args.organizationId)
        analyticsManager.feedbackEvents.trackMailTemplatesOpened()
        // Registration is undone in onCleared; without that the default EventBus would keep this
        // view model reachable after the screen is gone.
        EventBus.getDefault().register(this)
    }

    /**
     * The React Native picker's outcome (ReactTemplateModule): the template a script chose, with the
     * server's fields, goes on as one picked here; a cancel closes the screen as its back action does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScriptTemplateEvent(event: EmailTemplateEvent) {
        // A selection whose data is null becomes onTemplateSelected(null), which opens an empty
        // email.
        when (event) {
            is EmailTemplateEvent.TemplateSelected -> onTemplateSelected(event.data?.let(ReactMapConverter::convert)?.let {
                // The id may come as any Number and is cut to a Long (a Double 42.0 becomes 42); a
                // missing or wrongly typed name, content or subject becomes null. Such a template
                // goes to the composer without placeholder filling.
                EmailTemplate(ModelData((it["id"] as? Number)?.toLong()), it["name"] as? String,
                    it["content"] as? String, it["subject"] as? String, null, null, null, null)
            })
            // Cancellation is tracked first, then the back navigation is sent in its own
            // coroutine, which suspends until the screen collects it.
            EmailTemplateEvent.Cancelled -> {
                onDismiss()
                viewModelScope.launch { _eventChannel.send(NavigationEvent.NavigateBack) }
            }
        }
    }

    override fun onCleared() = EventBus.getDefault().unregister(this)

    private fun loadLinkedEntities(
        dealId: Long?,
        leadLocalId: Long?,
        personId: Long?,
        organizationId: Long?,
    ) {
        viewModelScope.launchSafely {
            // Any throw inside fetchEntities ends it before entitiesLoaded is set, so openTemplate
            // then waits its full time and logs the error.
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
        // The order below matters: deal, then lead, then person, then organization, so ids found
        // on earlier records feed later lookups, and an id passed in args always wins. Example:
        // args with only dealId 7, whose deal links person 3 and organization 5, fill the deal,
        // person, organization and user maps; the lead map stays empty.
        var personId = personIdLinked
        var organizationId = organizationIdLinked

        // User placeholders are built on every call, even with no linked ids, from the stored
        // email and name and the current company's name, which is null when the company isn't
        // found.
        val userEmail = userSelfStorageHelper.getString("user.email")
        val userName = userSelfStorageHelper.getString("user.name")
        val company = companyRepository.getCompanyByJalvolorId(sessionPrefs.currentCompanyId)
        userPlaceholders = EmailPlaceholders.userPlaceholders(userEmail, userName, company?.name)

        if (dealId != null) {
            val deal = dealRepository.getByLocalId(dealId)
            // Uses the fields of the loaded deal when it has a local id and that lookup isn't
            // null; otherwise the general deal fields for its pipeline, or for a null pipeline
            // when the deal wasn't found.
            val dealCustomFields =
                deal?.localId?.let {
                    customFieldsRepository.getFieldsForEntity(it, deal.pipelineId, EntityType.DEAL)
                } ?: customFieldsRepository.getDealFields(deal?.pipelineId)
            val pipeline = deal?.pipelineId?.let { pipelinesRepository.getPipeline(it) }
            val stage = deal?.stage?.let { pipelineStagesRepository.getStage(it) }
            personId = personId ?: deal?.person?.getId()
            organizationId = organizationId ?: deal?.organization?.getId()
            dealPlaceholders =
                EmailPlaceholders.dealPlaceholders(
                    deal,
                    pipeline?.name,
                    stage?.name,
                    dealCustomFields,
                    displayableCustomFieldExtensions,
                )
        }

        if (leadId != null) {
            val lead = leadRepository.getLeadByLocalId(leadId)
            val leadCustomFields =
                lead?.getId()?.let {
                    customFieldsRepository.getFieldsForEntity(it, null, EntityType.LEAD)
                } ?: customFieldsRepository.getCustomFieldsByFilterType(Filter.FilterType2.LEADS)
            val owner = lead?.ownerId?.let { userRepository.getUserByJalvolorId(it) }
            // The amount is formatted only when both amount and currency are set; with either
            // missing formattedValue is an empty string.
            val formattedValue = lead?.amount?.let { amount ->
                lead.currency?.let { leadValueMapper.formatAmount(amount, it) }
            } ?: ""
            personId = personId ?: lead?.person?.getId()
            organizationId = organizationId ?: lead?.organization?.getId()
            leadPlaceholders =
                EmailPlaceholders.leadPlaceholders(
                    lead,
                    owner?.getName(),
                    formattedValue,
                    leadCustomFields,
                    displayableCustomFieldExtensions,
                )
        }

        if (personId != null) {
            val person = personRepository.getByLocalId(personId)
            val personCustomFields =
                person?.getId()?.let {
                    customFieldsRepository.getFieldsForEntity(it, null, EntityType.PERSON)
                } ?: customFieldsRepository.getPersonFields()
            // The person supplies the organization only when neither args, the deal nor the lead
            // did.
            organizationId = organizationId ?: person?.organization?.getId()
            personPlaceholders =
                EmailPlaceholders.personPlaceholders(
                    person,
                    personCustomFields,
                    displayableCustomFieldExtensions,
                )
        }

        if (organizationId != null) {
            val organization = organizationRepository.getByLocalId(organizationId)
            val organizationCustomFields =
                organization?.getId()?.let {
                    customFieldsRepository.getFieldsForEntity(it, null, EntityType.ORG)
                } ?: customFieldsRepository.getCustomFieldsByFilterType(Filter.FilterType2.ORGANIZATIONS)
            organizationPlaceholders =
                EmailPlaceholders.organizationPlaceholders(
                    organization,
                    organizationCustomFields,
                    displayableCustomFieldExtensions,
                )
        }

        // Reached only when every step above returned; openTemplate polls this flag.
        entitiesLoaded = true
    }

    private fun loadTemplates() {
        // The states are written on the main thread: the screen makes this view model while it composes,
        // and states made in that composition can't be written from another thread before it is applied.
        viewModelScope.launchSafely {
            _isLoadingState.value = true
            // A null result from fetchTemplates leaves the list unchanged and just clears the
            // spinner.
            withContext(coroutineContextProvider.io()) { emailTemplatesRemote.fetchTemplates() }?.let { currentTemplates ->
                // Without any templates go straight to an empty email
                if (currentTemplates.isEmpty()) {
                    onTemplateSelected(null)
                } else {
                    _templatesState.value = currentTemplates
                }
            }
            _isLoadingState.value = false
        }
    }

    /**
     * Every selection path ends here. A null template gives arguments with only recipient and bcc;
     * otherwise subject and content go as the template holds them, already filled when coming from
     * openTemplate. The send suspends until the screen collects, so the sent flag rises only after
     * delivery.
     */
    fun onTemplateSelected(emailTemplate: EmailTemplate?) {
        viewModelScope.launchInContext(context = Dispatchers.Main) {
            val arguments =
                if (emailTemplate == null) {
                    EmailArgs(args.toAddress, args.bcc)
                } else {
                    EmailArgs(
                        args.toAddress,
                        args.bcc,
                        emailTemplate.getSubject(),
                        emailTemplate.getContent(),
                    )
                }
            _eventChannel.send(
                NavigationEvent.NavigateToSendEmailWithContent(arguments),
            )
            _isLoadingFlow.update { true }
        }
    }

    /**
     * Polls entitiesLoaded every 50 ms for at most 200 rounds; after a timeout it still goes on,
     * filling the template from whatever maps are set, where missing keys fall back to bracketed
     * placeholder text.
     */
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

                if (!entitiesLoaded) {
                    // attempt to log failure (do not crash)
                    CrashReporter.logError(Exception("Entities were not loaded"))
                }

                // The full template is fetched again by id before filling; a null id or a null
                // fetch result sends no navigation, yet the spinner is cleared and the selection
                // is still tracked.
                val templateId = emailTemplate?.getData()?.getData()
                if (templateId != null) {
                    emailTemplatesRemote.getUser(templateId)?.let { template ->
                        template.setContent(replacePlaceholders(template.getContent()))
                        template.setSubject(replacePlaceholders(template.getSubject()))
                        onTemplateSelected(template)
                    }
                }

                _isLoadingState.value = false
                analyticsManager.feedbackEvents.trackMailTemplatesSelected()
            }
        }
    }

    fun trackScreenView() {
        // Tracks the same event as init, so calling it right after construction records two opens.
        analyticsManager.feedbackEvents.trackMailTemplatesOpened()
    }

    fun templates(): State<List<EmailTemplate>> = _templatesState

    fun searchQuery(): MutableState<String> = searchQueryState

    fun isLoading(): State<Boolean> = _isLoadingState

    fun navigationEvents(): Flow<NavigationEvent> = eventFlow

    /** True once a template (or none) was handed to the mail composer. */
    fun emailSentFlow(): StateFlow<Boolean> = _isLoadingFlow

    /**
     * Reads the current value of the flag that emailSentFlow exposes.
     */
    fun wasEmailSent(): Boolean = _isLoadingFlow.value

    fun themeSetting(): CuiTheme = sharedSessionPrefs.cuiTheme

    /** Shown when loading ended without templates, whatever the search query is. */
    fun showEmptyState(): Boolean = !_isLoadingState.value && _templatesState.value.isEmpty()

    fun onItemClicked(template: EmailTemplate) = openTemplate(template)

    /**
     * Passes the template on as it is, without fetching it again or filling placeholders, unlike
     * onItemClicked.
     */
    fun continueWithTemplate(template: EmailTemplate?) = onTemplateSelected(template)

    fun onDismiss() = analyticsManager.feedbackEvents.trackMailTemplatesCancelled()

    fun shouldShowEmailSentTip(): Boolean = CesSurveyType.TEMPLATE_EMAIL_SENT.shouldShow(sharedSessionPrefs)

    fun isNetworkConnected(): Boolean = networkUtils.isConnected()

    /**
     * Compiles the pattern on each call and returns group 1 of its first match in content, or null
     * when nothing matches. Example: key=\{(.*?)\} on "key={name} key={email}" returns name.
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
     * Each non-greedy `![...]!` block, ending at its first `]!`, is read for its placeholder, key
     * and field parts and swapped for a value from the map named by field when that map holds the
     * key, else for the placeholder text in brackets. Example: `![placeholder={First name}
     * key={first_name} field={person}]!` gives
     * valueOrPlaceholder(personPlaceholders["first_name"], "First name") when the key exists, and
     * `[First name]` when it doesn't.
     */
    private fun replacePlaceholders(content: String?): String {
        if (content == null) return ""
        val pattern = "!\\[(.*?)\\]!" // To find the whole `![...]!` block
        val matcher = Pattern.compile(pattern).matcher(content)

        var updatedContent: String = content

        // The matcher walks the original content while replacements go into updatedContent;
        // String.replace swaps every copy of a block, so a repeated block is resolved on its first
        // match and later matches change nothing.
        while (matcher.find()) {
            val fullMatch = matcher.group(0) ?: continue

            val placeholderText =
                extractFirstGroup("placeholder=\\{(.*?)\\}", fullMatch)
            val keyValue = extractFirstGroup("key=\\{(.*?)\\}", fullMatch)
            val fieldValue = extractFirstGroup("field=\\{(.*?)\\}", fullMatch)

            updatedContent =
                when {
                    // The key must be in the map and field must match exactly, so field={Person}
                    // falls to the last branch.
                    personPlaceholders.containsKey(keyValue) && fieldValue == "person" -> {
                        updatedContent.replace(
                            fullMatch,
                            valueOrPlaceholder(personPlaceholders[keyValue], placeholderText.toString()),
                        )
                    }
                    organizationPlaceholders.containsKey(keyValue) && fieldValue == "organization" -> {
                        updatedContent.replace(
                            fullMatch,
                            valueOrPlaceholder(organizationPlaceholders[keyValue], placeholderText.toString()),
                        )
                    }
                    dealPlaceholders.containsKey(keyValue) && fieldValue == "deal" -> {
                        updatedContent.replace(
                            fullMatch,
                            valueOrPlaceholder(dealPlaceholders[keyValue], placeholderText.toString()),
                        )
                    }
                    leadPlaceholders.containsKey(keyValue) && fieldValue == "lead" -> {
                        updatedContent.replace(
                            fullMatch,
                            valueOrPlaceholder(leadPlaceholders[keyValue], placeholderText.toString()),
                        )
                    }
                    userPlaceholders.containsKey(keyValue) && fieldValue == "user" -> {
                        updatedContent.replace(
                            fullMatch,
                            valueOrPlaceholder(userPlaceholders[keyValue], placeholderText.toString()),
                        )
                    }
                    else -> updatedContent.replace(fullMatch, "[$placeholderText]")
                }
        }

        return updatedContent
    }
}
