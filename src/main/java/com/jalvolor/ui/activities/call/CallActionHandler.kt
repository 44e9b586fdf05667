package com.jalvolor.ui.activities.call

import analytics.AnalyticsManager
import analytics.EventTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import app.calling.AircallCaller
import app.calling.CallerInterface
import app.calling.CellularCaller
import app.calling.JustCallCaller
import app.calling.WhatsappCaller
import router.args.CallEmailArgs
import router.args.ContactMethod
import router.args.MailEntityIds
import router.args.ShowCallAndMessageData
import app.calls.summary.CallProvider
import app.calls.summary.CallSummaryRegistration
import callsummary.CallSummaryArgs
import callsummary.EmailNavigator
import com.jalvolor.base.presentation.utils.CallActions
import com.jalvolor.base.presentation.utils.MailLauncher
import com.jalvolor.base.presentation.utils.PhoneClickData
import com.jalvolor.base.presentation.view.callsheet.CallBottomSheetLegacy
import com.jalvolor.base.presentation.view.callsheet.CallSheetOption
import com.jalvolor.common.util.CallFeatureFlags
import com.jalvolor.common.util.launchSafely
import com.jalvolor.models.Deal
import com.jalvolor.models.PersonDealSummary
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.sharedpreferences.main.CallLoggingPrefs
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.ui.activities.call.usecase.LinkedItemsUseCase
import com.jalvolor.ui.activities.call.usecase.PersonLinkedItemsUseCase
import com.jalvolor.ui.activities.callsummary.relatedpdactivitylist.RelatedPdActivityListFragment
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.util.MessagingUtils
import com.jalvolor.util.NotificationUtils
import app.models.organization.Person
import model.communication.PhoneNumber
import core.R
import datasource.ActivityRepository
import datasource.PersonCallRepository
import datasource.PersonSyncer
import destinations.ComposeDestination
import dispatchers.DispatcherProvider
import features.FeatureToggles
import formatter.CurrencyFormatter
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.g_2
import kotlinx.coroutines.d0_2
import kotlinx.coroutines.withContext
import logging.ErrorReporter
import app.navigation.AppNavigator
import app.navigation.NavigationEvent
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.direct
import org.kodein.di.instance
import session.Session
import snackbar.SnackBarPresenter
import java.util.Date
import java.util.Locale

class CallActionHandler(override val di: DI) : CallActions, DIAware {

    /**
     * Each dependency is a getter that resolves from DI on every access; none is cached in the
     * handler.
     */
    private val analyticsService: EventTracker get() = di.direct.instance()
    private val justCallType: JustCallCaller get() = di.direct.instance()
    private val mailLauncher: MailLauncher get() = di.direct.instance()
    private val currencyFormatter: CurrencyFormatter get() = di.direct.instance()
    private val callFeatureFlags: CallFeatureFlags get() = di.direct.instance()
    private val personCallRepository: PersonCallRepository get() = di.direct.instance()
    private val activityRepository: ActivityRepository get() = di.direct.instance()
    private val personRepository: PersonRepository get() = di.direct.instance()
    private val phoneNumberUtil: PhoneNumberUtil get() = di.direct.instance()
    private val callNavigator: EmailNavigator get() = di.direct.instance()
    private val callPrefs: SessionPrefs get() = di.direct.instance()
    private val whatsAppCallType: WhatsappCaller get() = di.direct.instance()
    override val callSettings: CellularCaller get() = di.direct.instance()
    private val aircallType: AircallCaller get() = di.direct.instance()
    private val callController: AnalyticsManager get() = di.direct.instance()
    private val dispatcherProvider: DispatcherProvider get() = di.direct.instance()
    private val activityLogRepository: CurrencyRepository get() = di.direct.instance()
    private val callLogRepository: DealRepository get() = di.direct.instance()
    private val callActivityRepository: DealRepository get() = di.direct.instance()

    /**
     * Every missing step (currency, summary or text) falls back to noDealHistoryString, so callers
     * always get a displayable string.
     */
    private suspend fun getDealSummaryText(
        personSqlId: Long,
        context: Context,
        userDefaultCurrencyCode: String?,
        noDealHistoryString: String
    ): String {
        val currency = activityLogRepository.getSelectedCurrency(userDefaultCurrencyCode)
            ?: return noDealHistoryString
        val dealSummary = callLogRepository.getDealSummary(currency, personSqlId)
            ?: return noDealHistoryString
        return buildCallSummaryText(dealSummary, context, userDefaultCurrencyCode)
            ?: noDealHistoryString
    }

    override suspend fun getPersonDealSummary(
        personSqlId: Long,
        context: Context,
        userDefaultCurrencyCode: String,
        noDealHistoryString: String
    ): String {
        // The local path reads only the stored summary. The other path first fetches linked deals
        // and saves them, so the summary read below includes them.
        if (callFeatureFlags.useLocalDealSummary()) {
            return getDealSummaryText(personSqlId, context, userDefaultCurrencyCode, noDealHistoryString)
        }
        val linkedItemsUseCase: LinkedItemsUseCase = PersonLinkedItemsUseCase(
            personSqlId,
            activityRepository,
            personCallRepository,
            dealRepository = callLogRepository
        )
        val deals = linkedItemsUseCase.execute()
        // Deals must be saved before getDealSummary, or the summary would not reflect the freshly
        // fetched deals.
        callActivityRepository.saveDeals(deals)
        // Unlike the local path, a missing currency here yields an empty string rather than the
        // no-history text.
        val currency = activityLogRepository.getSelectedCurrency(userDefaultCurrencyCode)
            ?: return ""
        val dealSummary = callLogRepository.getDealSummary(currency, personSqlId)
            ?: return noDealHistoryString
        return buildCallSummaryText(dealSummary, context, userDefaultCurrencyCode)
            ?: noDealHistoryString
    }

    override suspend fun getPersonSummaryForSession(
        personSqlId: Long?,
        session: Session?,
        sessionPrefs: SessionPrefs?,
        context: Context,
    ): String {
        // Without a session the fallback is an empty string, because the resource is read through
        // the session's context.
        val noDealHistoryString =
            session?.context?.resources?.getString(R.string.no_deal_history) ?: ""
        // The default currency may be null when sessionPrefs is null; getSelectedCurrency receives
        // it as is.
        return if (session != null && personSqlId != null) {
            getDealSummaryText(
                personSqlId,
                context,
                sessionPrefs?.defaultCurrency,
                noDealHistoryString
            )
        } else {
            noDealHistoryString
        }
    }

    /**
     * Any value other than 1 or 3 is reported as "OutgoingCall".
     */
    override fun getCallSourceName(callSource: Int): String {
        return when (callSource) {
            1 -> "IncomingCall"
            3 -> "OutgoingCallAnywhere"
            else -> "OutgoingCall"
        }
    }

    /**
     * Numbers without a country code are parsed against the device locale's country. On failure
     * the error is reported and an empty string is returned.
     */
    override fun formatPhoneNumber(phoneNumber: String): String {
        return try {
            phoneNumberUtil.C(phoneNumber, Locale.getDefault().country).f().toString()
        } catch (e: NumberParseException) {
            ErrorReporter.reportException(
                PhoneNumberParseException(e.message ?: "", phoneNumber)
            )
            ""
        }
    }

    override fun startCall(context: Context, phoneNumber: String, callType: CallProvider) {
        when (callType) {
            CallProvider.NATIVE_PHONE -> {
                callSettings.startCall(context, phoneNumber)
            }
            CallProvider.WHATSAPP -> {
                whatsAppCallType.openChat(context, phoneNumber)
            }
            CallProvider.JUSTCALL -> {
                justCallType.startCall(context, phoneNumber)
            }
            CallProvider.AIRCALL -> {
                aircallType.startCall(context, phoneNumber)
            }
        }
    }

    /**
     * A null context makes this a no-op, with no call started and nothing tracked.
     */
    override fun handlePhoneClick(context: Context?, onPhoneClickData: PhoneClickData) {
        if (context == null) return

        val callSummaryRegistration = CallSummaryRegistration(
            onPhoneClickData.phoneNumber,
            onPhoneClickData.person?.sqlId,
            onPhoneClickData.dealSqlId,
            onPhoneClickData.activitySqlId,
            onPhoneClickData.orgSqlId,
            onPhoneClickData.leadLocalId
        )

        if (onPhoneClickData.contactMethod == ContactMethod.CALL) {
            openCallActivity(
                context,
                callSummaryRegistration,
                onPhoneClickData.isNumberFromCustomField,
                onPhoneClickData.fromContext,
                onPhoneClickData.callerName,
                onPhoneClickData.callType
            )
            // Returning here keeps the message-opened event below for non-call methods only.
            return
        }
        // The message-opened event is tracked even when no messaging app was found.
        if (!MessagingUtils.openMessagingApp(context, onPhoneClickData.phoneNumber)) {
            SnackBarPresenter.showSnackBar(R.string.messaging_app_not_found)
        }
        (context.applicationContext as DIAware).di.direct.instance<AnalyticsManager>()
            .callTracker
            .trackMessageOpened("activity")
    }

    /**
     * Only installed callers are kept. getCallTypes additionally keeps only the enabled ones.
     */
    fun getAvailableCallTypes(context: Context): List<CallerInterface> {
        return listOf(callSettings, whatsAppCallType.caller, justCallType.caller, aircallType.caller)
            .filter { it.isInstalled(context) }
    }

    /**
     * Returns all four callers unfiltered, whether installed or not.
     */
    override fun getCallActionTypes(context: Context): List<CallerInterface> {
        return listOf(callSettings, whatsAppCallType.caller, justCallType.caller, aircallType.caller)
    }

    /**
     * The read and the clear happen together, so the stored registration is handed out once.
     */
    fun popCallSummary(): CallSummaryRegistration {
        return CallSummaryRegistration(
            callPrefs.phoneNumber,
            callPrefs.personSqlId,
            callPrefs.dealSqlId,
            callPrefs.activitySqlId,
            callPrefs.orgSqlId,
            callPrefs.leadLocalId
        ).also { clearCallSummary() }
    }

    private fun clearCallSummary() {
        callPrefs.phoneNumber = null
        callPrefs.personSqlId = null
        callPrefs.dealSqlId = null
        callPrefs.activitySqlId = null
        callPrefs.orgSqlId = null
        callPrefs.leadLocalId = null
    }

    private fun saveCallSummary(callSummaryRegister: CallSummaryRegistration) {
        callPrefs.phoneNumber = callSummaryRegister.phoneNumber
        callPrefs.personSqlId = callSummaryRegister.personSqlId
        callPrefs.dealSqlId = callSummaryRegister.dealSqlId
        callPrefs.activitySqlId = callSummaryRegister.activitySqlId
        callPrefs.orgSqlId = callSummaryRegister.orgSqlId
        callPrefs.leadLocalId = callSummaryRegister.leadLocalId
    }

    private fun trackCallSummaryStart(
        isOutgoingCallLoggingEnabled: Boolean,
        summary: CallSummaryRegistration
    ) {
        val properties = HashMap<String, Any>().apply {
            put("outgoing_call_logging_enabled", isOutgoingCallLoggingEnabled)
            put("hasNumber", summary.phoneNumber.isNullOrEmpty().not())
            put("hasPerson", summary.personSqlId != null)
        }
        analyticsService.trackEvent("call_summary_start", properties)
    }

    override suspend fun handleCallEnded(
        context: Context,
        number: String?,
        start: Date,
        end: Date,
    ): Boolean {
        var isSummaryShown = false
        val callLoggingPrefs: CallLoggingPrefs = di.direct.instance()
        // Popping clears the stored registration, so each one is handled by at most one call end.
        // A second call end sees all fields null and falls through to the number lookup.
        val summary = popCallSummary()
        // Tracked before any branching, so every call end sends this event, including those with
        // no stored number and no lookup match.
        trackCallSummaryStart(callLoggingPrefs.isOutgoingCallLoggingEnabled, summary)
        // A stored outgoing number takes precedence over the incoming number. The method reports
        // true even when logging is disabled and no summary is opened, which keeps later steps
        // from also handling this call.
        if (!summary.phoneNumber.isNullOrEmpty()) {
            if (callLoggingPrefs.isOutgoingCallLoggingEnabled) {
                isSummaryShown = true
                openCallSummary(
                    context,
                    summary.personSqlId,
                    summary.dealSqlId,
                    summary.activitySqlId,
                    summary.orgSqlId,
                    summary.leadLocalId,
                    CallActions.getCallDuration(start, end),
                    CallActions.getCallStartTime(start),
                    2
                )
            } else {
                isSummaryShown = true
            }
            return isSummaryShown
        }
        if (number == null) {
            return isSummaryShown
        }
        // Only a non-empty number with caller lookup enabled reaches the person search. Otherwise
        // the method returns false.
        val lookupNumber = number.takeIf {
            it.isNotEmpty() && !isSummaryShown && callLoggingPrefs.isCallerLookupEnabled
        } ?: return isSummaryShown

        val person = personRepository.findByPhoneNumber(context, lookupNumber)
        if (person != null) {
            isSummaryShown = true
            openCallSummary(
                context,
                person.sqlId,
                null,
                null,
                person.organization?.sqlId,
                null,
                CallActions.getCallDuration(start, end),
                CallActions.getCallStartTime(start),
                3
            )
            return isSummaryShown
        }
        // Retry the lookup with the number in its parsed form
        val formattedNumber = formatPhoneNumber(number)
        val formattedPerson = personRepository.findByPhoneNumber(context, formattedNumber)
        if (formattedPerson != null) {
            isSummaryShown = true
            openCallSummary(
                context,
                formattedPerson.sqlId,
                null,
                null,
                formattedPerson.organization?.sqlId,
                null,
                CallActions.getCallDuration(start, end),
                CallActions.getCallStartTime(start),
                3
            )
        }
        return isSummaryShown
    }

    /**
     * No header is added and phones with empty values are kept, unlike
     * getCallPersonOptionsFromContext.
     */
    override fun getCallPersonOptions(context: Context, person: Person?): List<CallSheetOption> {
        val options: MutableList<CallSheetOption> = mutableListOf()
        person?.phones?.forEach { phone ->
            options.add(
                CallSheetOption.Call(
                    phone,
                    CallEmailArgs(person),
                )
            )
        }
        return options
    }

    override fun getCallPersonOptionsFromContext(
        personToCall: Person?,
        openedFromContext: String
    ): List<CallSheetOption> {
        val options: MutableList<CallSheetOption> = mutableListOf()
        personToCall?.let { person ->
            options.add(CallSheetOption.CallHeader(person))
            person.phones.forEach { phone ->
                if ((phone.value?.length ?: 0) > 0) {
                    options.add(
                        CallSheetOption.Call(
                            phone,
                            CallEmailArgs(
                                person,
                                openedFromContext = openedFromContext
                            ),
                        )
                    )
                }
            }
        }
        return options
    }

    override fun getCallDealOptions(context: Context, deal: Deal?): List<CallSheetOption> {
        val callOptions: MutableList<CallSheetOption> = mutableListOf()
        deal?.person?.let { person ->
            val organizationId = deal.organization?.remoteId
            val params = CallEmailArgs(
                person,
                openedFromContext = "deal detail",
                dealSqlId = deal.sqlId,
                dealRemoteId = deal.remoteId,
                orgRemoteId = organizationId,
            )

            // The header is added even when the person has no phones.
            callOptions.add(CallSheetOption.CallHeader(person))
            person.phones.forEach { phone ->
                callOptions.add(
                    CallSheetOption.Call(
                        phone,
                        params,
                    )
                )
            }
        }
        return callOptions
    }

    override fun getCallDealActions(context: Context, deal: Deal?): List<CallSheetOption> {
        val callOptions: MutableList<CallSheetOption> = mutableListOf()
        deal?.person?.let { person ->
            val organizationId = deal.organization?.remoteId
            val params = CallEmailArgs(
                person,
                openedFromContext = "deal detail",
                dealSqlId = deal.sqlId,
                dealRemoteId = deal.remoteId,
                orgRemoteId = organizationId,
            )

            // Headers are added only for non-empty lists, so a person without phones or emails
            // adds no empty section.
            if (person.phones.isNotEmpty()) {
                callOptions.add(CallSheetOption.MessageHeader(person))
            }

            // Message options carry no CallEmailArgs, so no deal context reaches them.
            person.phones.forEach { phone ->
                callOptions.add(CallSheetOption.Message(phone))
            }

            if (person.emails.isNotEmpty()) {
                callOptions.add(CallSheetOption.EmailHeader(person))
            }

            person.emails.forEach { email ->
                callOptions.add(
                    CallSheetOption.Email(
                        email,
                        params,
                    )
                )
            }
        }
        return callOptions
    }

    override fun getCallOptionsForPerson(
        personToCall: Person?,
        openedFromContext: String
    ): List<CallSheetOption> {
        val callOptions: MutableList<CallSheetOption> = mutableListOf()
        personToCall?.let { person ->
            val params = CallEmailArgs(
                person,
                openedFromContext = openedFromContext,
            )
            // Entries with null or empty values are skipped, but the header is added whenever the
            // list is non-empty. It can therefore appear above no entries.
            if (person.phones.isNotEmpty()) {
                callOptions.add(CallSheetOption.MessageHeader(person))

                person.phones.forEach { phone ->
                    if ((phone.value?.length ?: 0) > 0) {
                        callOptions.add(CallSheetOption.Message(phone))
                    }
                }
            }

            if (person.emails.isNotEmpty()) {
                callOptions.add(CallSheetOption.EmailHeader(person))

                person.emails.forEach { email ->
                    if ((email.value?.length ?: 0) > 0) {
                        callOptions.add(CallSheetOption.Email(email, params))
                    }
                }
            }
        }
        return callOptions
    }

    override fun getPhoneOptions(context: Context, phone: CallSheetOption.Call): List<CallSheetOption> {
        val options: MutableList<CallSheetOption> = mutableListOf()
        val phones = listOf(phone.phoneNumber)
        val params = phone.args
        // The header is added only when a person can be built from this number.
        val person = Person.createFromPhoneNumber(2147483647L, phone.phoneNumber.value, 0)
        if (person != null) {
            options.add(CallSheetOption.CallHeader(person))
        }
        phones.forEach { phoneNumber ->
            options.add(CallSheetOption.Call(phoneNumber, params))
        }
        return options
    }

    override fun showCallAndMessage(
        activity: Activity?,
        fragmentManager: FragmentManager,
        showCallAndMessageData: ShowCallAndMessageData,
    ) {
        // A null activity makes this a no-op. A known phone number takes the dialog path;
        // otherwise options are built from the contact ids.
        if (activity == null) return
        if (showCallAndMessageData.phoneNumber != null) {
            showCallAndMessageDialog(activity, fragmentManager, showCallAndMessageData)
        } else {
            showCallAndMessageOptions(activity, fragmentManager, showCallAndMessageData)
        }
    }

    private fun showCallAndMessageDialog(
        activity: Activity,
        fragmentManager: FragmentManager,
        showCallAndMessageData: ShowCallAndMessageData,
    ) {
        CoroutineScope(dispatcherProvider.main).launchSafely {
            // Persons are fetched here on the main dispatcher, unlike buildCallOptions, which
            // switches to io. Ids that resolve to no person are dropped, so person may be null.
            val persons = fetchPersonsByIds(showCallAndMessageData.contactIds)
            val person = persons.firstOrNull()
            val phoneNumber = showCallAndMessageData.phoneNumber ?: return@launchSafely
            var singleCaller: CallerInterface = callSettings
            var count = 0
            for (caller in getCallTypes(activity)) {
                if (caller.canCall(activity, phoneNumber)) {
                    count++
                    singleCaller = caller
                }
            }
            val params = CallEmailArgs(person)

            // Zero or one capable caller skips the sheet. With zero, singleCaller keeps its native
            // phone default.
            if (count <= 1) {
                handlePhoneClick(
                    activity,
                    PhoneClickData(
                        person,
                        phoneNumber,
                        showCallAndMessageData.openedFromContext,
                        showCallAndMessageData.contactMethod,
                        singleCaller.callerName,
                        singleCaller.callerType,
                        true,
                        showCallAndMessageData.activitySqlId,
                        showCallAndMessageData.dealSqlId,
                        showCallAndMessageData.orgSqlId,
                        showCallAndMessageData.leadLocalId,
                    )
                )
            } else {
                // getCallTypes is evaluated again here, so the tracked list holds every enabled
                // caller, not only those that can call this number.
                callController.callerAppsTracker.trackAvailableCallers(
                    getCallTypes(activity).map { it.callerName }
                )
                val phone = PhoneNumber(
                    showCallAndMessageData.phoneNumber,
                    showCallAndMessageData.phoneLabel,
                    false
                )
                val options = getPhoneOptions(activity, CallSheetOption.Call(phone, params))
                CallBottomSheetLegacy(
                    di,
                    this@CallActionHandler,
                    activity,
                    options,
                    showCallAndMessageData.openedFromContext
                )
                    .c(fragmentManager, "callSheet")
            }
        }
    }

    private fun showCallAndMessageOptions(
        activity: Activity,
        fragmentManager: FragmentManager,
        showCallAndMessageData: ShowCallAndMessageData,
    ) {
        CoroutineScope(dispatcherProvider.main).launchSafely {
            val options = buildCallOptions(showCallAndMessageData)
            val showBottomSheet = showOptions(activity, options)
            if (showBottomSheet) {
                // showCallBottomSheet builds the options again, so the persons are fetched a
                // second time.
                showCallBottomSheet(activity, fragmentManager, showCallAndMessageData)
            }
        }
    }

    private fun showCallBottomSheet(
        activity: Activity?,
        fragmentManager: FragmentManager,
        showCallAndMessageData: ShowCallAndMessageData,
    ) {
        CoroutineScope(dispatcherProvider.main).launchSafely {
            val options = buildCallOptions(showCallAndMessageData)
            activity?.let { sheetActivity ->
                callController.callerAppsTracker.trackAvailableCallers(
                    getCallTypes(sheetActivity).map { it.callerName }
                )
                CallBottomSheetLegacy(
                    di,
                    this@CallActionHandler,
                    sheetActivity,
                    options,
                    showCallAndMessageData.openedFromContext
                ).c(fragmentManager, "callSheet")
            }
        }
    }

    // Returns the option when exactly one actionable option exists and one caller can handle it
    private fun findSingleCallOption(
        options: List<CallSheetOption>,
        context: Context,
    ): Pair<CallSheetOption, CallerInterface?>? {
        // Headers are only labels. The single-option rule counts just the entries a user can act
        // on; for example, a header plus one phone counts as one.
        val contactOptions = options.filter {
            it !is CallSheetOption.CallHeader && it !is CallSheetOption.MessageHeader && it !is CallSheetOption.EmailHeader
        }
        return if (contactOptions.size == 1) {
            when (val option = contactOptions[0]) {
                is CallSheetOption.Call -> {
                    val availableCallers = getCallTypes(context)
                        .filter { it.canCall(context, option.phoneNumber.value) }
                    // One capable caller is used directly, and none falls back to the native
                    // phone. Several capable callers give null, so the sheet is shown and the user
                    // picks.
                    val caller = when {
                        availableCallers.size == 1 -> availableCallers[0]
                        availableCallers.isEmpty() -> callSettings
                        else -> null
                    }
                    if (caller != null) Pair(option, caller) else null
                }
                is CallSheetOption.Message -> {
                    val availableMessagingCallers = getCallTypes(context)
                        .filter { it.canMessage(context, option.phoneNumber.value) }
                    val caller = when {
                        availableMessagingCallers.size == 1 -> availableMessagingCallers[0]
                        availableMessagingCallers.isEmpty() -> callSettings
                        else -> null
                    }
                    if (caller != null) Pair(option, caller) else null
                }
                is CallSheetOption.Email -> {
                    // Email needs no caller, so the second value of the pair is null for this
                    // branch.
                    Pair(option, null)
                }
                else -> null
            }
        } else {
            null
        }
    }

    /**
     * Returns true only when no single option could be acted on directly and the bottom sheet
     * should be shown. Each direct action returns false.
     */
    private fun showOptions(activity: Activity, options: List<CallSheetOption>): Boolean {
        val singleCallOption = findSingleCallOption(options, activity)
        return when (val option = singleCallOption?.first) {
            is CallSheetOption.Call -> {
                handlePhoneClick(
                    activity,
                    PhoneClickData(
                        option.args.person,
                        option.phoneNumber.value ?: "",
                        option.args.openedFromContext,
                        ContactMethod.CALL,
                        singleCallOption?.second?.callerName ?: callSettings.callerName,
                        singleCallOption?.second?.callerType ?: callSettings.callerType,
                        false,
                        option.args.activitySqlId,
                        option.args.dealSqlId,
                        option.args.orgSqlId,
                        option.args.leadLocalId,
                    )
                )
                false
            }
            is CallSheetOption.Email -> {
                val mailEntityIds = MailEntityIds(
                    option.args.personSqlId,
                    option.args.leadLocalId,
                    option.args.person?.remoteId,
                    option.args.dealRemoteId,
                )
                val recipient = mailLauncher.buildRecipient(
                    option.args.personSqlId,
                    option.args.person?.name,
                    callPrefs
                )
                mailLauncher.openMail(
                    callNavigator,
                    activity,
                    callPrefs,
                    option.email.value,
                    recipient,
                    mailEntityIds
                )
                callController.emailTracker.trackEmailOpened(option.args.openedFromContext)
                false
            }
            is CallSheetOption.Message -> {
                startCall(
                    activity,
                    option.phoneNumber.value ?: "",
                    singleCallOption?.second?.callerType ?: callSettings.callerType
                )
                false
            }
            else -> {
                callController.callerAppsTracker.trackAvailableCallers(
                    getCallTypes(activity).map { it.callerName }
                )
                true
            }
        }
    }

    override fun navigateWithOptions(
        options: List<CallSheetOption>,
        navigator: AppNavigator,
    ): Boolean {
        // Same contract as showOptions: false after one navigation, true when the sheet should be
        // shown instead.
        val singleCallOption = findSingleCallOption(options, navigator.context)
        return when (val option = singleCallOption?.first) {
            is CallSheetOption.Call -> {
                navigator.navigateToCall(
                    option.phoneNumber,
                    option.args,
                    singleCallOption?.second?.callerType ?: callSettings.callerType,
                    singleCallOption?.second?.callerName ?: callSettings.callerName,
                )
                false
            }

            is CallSheetOption.Email -> {
                // Email is always opened with the "deal detail" context here, whatever screen
                // built the options.
                navigator.navigateToEmail(option.email, option.args, "deal detail")
                false
            }

            is CallSheetOption.Message -> {
                navigator.navigateToMessage(option.phoneNumber)
                false
            }

            else -> {
                callController.callerAppsTracker.trackAvailableCallers(
                    getCallTypes(navigator.context).map { it.callerName }
                )
                true
            }
        }
    }

    override suspend fun navigateFromOptions(
        options: List<CallSheetOption>,
        navigator: g_2<NavigationEvent>,
    ): Boolean {
        // The context comes from this handler's DI, since no caller context is passed in.
        val singleCallOption =
            findSingleCallOption(options, di.direct.instance<Context>())
        // At most one event is sent. True means none was sent and the sheet should be shown.
        return when (val option = singleCallOption?.first) {
            is CallSheetOption.Call -> {
                navigator.m(
                    NavigationEvent.NavigateToCallPhone(
                        option.phoneNumber,
                        option.args,
                        singleCallOption?.second?.callerType ?: callSettings.callerType,
                        singleCallOption?.second?.callerName ?: callSettings.callerName,
                    ),
                )
                false
            }

            is CallSheetOption.Email -> {
                navigator.m(
                    NavigationEvent.NavigateToSendEmail(
                        option.email,
                        option.args,
                        "deal detail"
                    )
                )
                false
            }

            is CallSheetOption.Message -> {
                navigator.m(
                    NavigationEvent.NavigateToSendMessage(
                        option.phoneNumber,
                        singleCallOption?.second?.callerType ?: callSettings.callerType,
                        singleCallOption?.second?.callerName ?: callSettings.callerName
                    )
                )
                false
            }

            else -> {
                callController.callerAppsTracker.trackAvailableCallers(
                    getCallTypes(di.direct.instance<Context>()).map { it.callerName }
                )
                true
            }
        }
    }

    fun openCallActivity(
        context: Context,
        callSummary: CallSummaryRegistration,
        isNumberFromCustomField: Boolean,
        fromContext: String,
        method: String,
        callType: CallProvider,
    ) {
        // The registration is saved only for a non-empty number, because handleCallEnded pops it
        // later to decide on the summary. The call-started event below is tracked even when no
        // call is started.
        callSummary.phoneNumber?.takeIf { it.isNotEmpty() }?.let { phoneNumber ->
            saveCallSummary(callSummary)
            CallActivity.start(context, phoneNumber, callType)
        }
        (context.applicationContext as DIAware).di.direct.instance<AnalyticsManager>()
            .callTracker
            .trackCallStarted(isNumberFromCustomField, fromContext, method)
    }

    override fun openCallSummary(
        context: Context,
        personSqlId: Long?,
        dealSqlId: Long?,
        activitySqlId: Long?,
        orgSqlId: Long?,
        leadLocalId: Long?,
        callDurationInMillis: Long,
        callStartTimeInMillis: Long,
        callSource: Int,
    ) {
        // With a person id, the summary opens only from the sync callback. If the person is not
        // found locally or has no remote id, nothing is logged at all. Without a person id,
        // logCall runs at once.
        personSqlId?.let { sqlId ->
            CoroutineScope(d0_2.b()).launchSafely {
                val person = personRepository.get(sqlId)
                person?.remoteId?.let { remoteId ->
                    val personSyncer: PersonSyncer = di.direct.instance()
                    // Opens the call summary once the person has been synced
                    personSyncer.syncPerson(remoteId) {
                        logCall(
                            context,
                            personSqlId,
                            dealSqlId,
                            activitySqlId,
                            orgSqlId,
                            leadLocalId,
                            callDurationInMillis,
                            callStartTimeInMillis,
                            callSource
                        )
                    }
                }
            }
        } ?: run {
            logCall(
                context,
                personSqlId,
                dealSqlId,
                activitySqlId,
                orgSqlId,
                leadLocalId,
                callDurationInMillis,
                callStartTimeInMillis,
                callSource
            )
        }
    }

    fun logCall(
        context: Context,
        personSqlId: Long?,
        dealSqlId: Long?,
        activitySqlId: Long?,
        orgSqlId: Long?,
        leadLocalId: Long?,
        callDurationInMillis: Long,
        callStartTimeInMillis: Long,
        callSource: Int,
    ) {
        // FeatureToggles is resolved from the DI closest to the given context, not from this
        // handler's di.
        val featureToggles: FeatureToggles =
            (closestDI(context).provideDelegate(context, null).value as DIAware).di.direct.instance()
        if (featureToggles.isEnabled("android_related_activities_compose")) {
            // In this path, a call linked to no entity produces no notification. The fragment path
            // below launches even then.
            if (personSqlId == null && orgSqlId == null && dealSqlId == null && activitySqlId == null && leadLocalId == null) {
                return
            }
            val callSummary = CallSummaryArgs(
                personSqlId,
                dealSqlId,
                activitySqlId,
                orgSqlId,
                leadLocalId,
                callDurationInMillis,
                callStartTimeInMillis,
                callSource
            )
            val destination = ComposeDestination.RelatedActivities(callSummary)
            val intent = ComposeNavigationActivity.createIntent(
                context,
                destination
            ).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
            NotificationUtils.showNotification(
                context.getString(R.string.call_summary_notification_title),
                context.getString(R.string.call_summary_notification_text),
                context,
                intent
            )
        } else {
            RelatedPdActivityListFragment.launchRelatedPdActivityListFragment(
                context,
                personSqlId,
                dealSqlId,
                activitySqlId,
                orgSqlId,
                leadLocalId,
                callDurationInMillis,
                callStartTimeInMillis,
                callSource
            )
        }
    }

    /**
     * The result keeps the order of the ids and skips those not found, so it can be shorter or
     * empty.
     */
    private suspend fun fetchPersonsByIds(contactsIds: List<Long>): List<Person> {
        return contactsIds.mapNotNull { personRepository.get(it) }
    }

    private suspend fun buildCallOptions(showCallAndMessageData: ShowCallAndMessageData): List<CallSheetOption> {
        val persons = withContext(dispatcherProvider.io) {
            fetchPersonsByIds(showCallAndMessageData.contactIds)
        }

        return persons.flatMap { person ->
            val params = CallEmailArgs(
                person,
                showCallAndMessageData.openedFromContext,
                showCallAndMessageData.activitySqlId,
                showCallAndMessageData.dealSqlId,
                showCallAndMessageData.orgSqlId,
                person.sqlId,
                showCallAndMessageData.leadLocalId,
                showCallAndMessageData.dealRemoteId,
                showCallAndMessageData.orgRemoteId,
                showCallAndMessageData.phoneNumber,
            )
            // The message layout uses only a MessageHeader. Emails follow the phones without an
            // EmailHeader, and each person's options are kept together in order.
            if (showCallAndMessageData.contactMethod == ContactMethod.MESSAGE) {
                buildList {
                    add(CallSheetOption.MessageHeader(person))
                    person.phones.forEach { add(CallSheetOption.Message(it)) }
                    person.emails.forEach { add(CallSheetOption.Email(it, params)) }
                }
            } else {
                buildList {
                    add(CallSheetOption.CallHeader(person))
                    person.phones.forEach { add(CallSheetOption.Call(it, params)) }
                }
            }
        }
    }

    private suspend fun buildCallSummaryText(
        dealSummary: PersonDealSummary,
        context: Context,
        currency: String?,
    ): String? {
        val noDealHistoryString = context.getString(R.string.no_deal_history)
        val noOpenDealText = context.resources.getQuantityString(
            R.plurals.open_deals,
            dealSummary.openCount,
            dealSummary.openCount
        )
        val noWonDealText = context.resources.getQuantityString(
            R.plurals.won_deals,
            dealSummary.wonCount,
            dealSummary.wonCount
        )
        val noLostDealText =
            context.getString(R.string.lost_deals_count, dealSummary.lostCount)
        val openDealTotalValue = currencyFormatter.format(dealSummary.openDealValues, currency)

        // Lost deals take precedence. Exactly one lost deal shows the open deal title with the
        // total open value. Any other non-zero lost count shows the lost-count text with that
        // value.
        return when {
            dealSummary.lostCount != 0 -> {
                when (dealSummary.lostCount) {
                    1 -> context.getString(
                        R.string.deal_summary_format,
                        dealSummary.openDealTitle,
                        openDealTotalValue
                    )
                    else -> context.getString(R.string.deal_summary_format, noLostDealText, openDealTotalValue)
                }
            }
            // Example: open 2, won 0, lost 0 gives the open_deals plural for 2. Open 1, won 3
            // gives both texts in deal_summary_format.
            dealSummary.openCount > 0 && dealSummary.wonCount == 0 -> {
                noOpenDealText
            }
            dealSummary.wonCount > 0 && dealSummary.openCount == 0 -> {
                noWonDealText
            }
            dealSummary.openCount > 0 && dealSummary.wonCount > 0 -> {
                context.getString(R.string.deal_summary_format, noOpenDealText, noWonDealText)
            }
            else -> {
                noDealHistoryString
            }
        }
    }

    /**
     * The result is never empty; with no installed and enabled caller it is just the native phone.
     */
    override fun getCallTypes(context: Context): List<CallerInterface> {
        return getAvailableCallTypes(context).filter { it.isEnabled(context) }
            .ifEmpty { listOf(callSettings) }
    }
}
