/*
 * Runs the call, message and email actions for contacts: it picks a calling provider, builds
 * call-sheet options, and either acts on a single option directly or opens a bottom sheet. The
 * callers, repositories and flags are looked up from the DI container, and the selection helpers
 * (getCallTypes, findSingleCallOption) feed the three showOptions/navigate entry points. Before
 * CallActivity is launched, openCallActivity stores the call's number and linked ids in session
 * prefs through saveCallSummary. After the call, isCallLongEnough reads and clears them through
 * popCallSummary to decide whether to open a call summary, so the save has to come before that
 * check. The same class also builds the localized deal-summary text shown for a person.
 */
package com.jalvolor.ui.activities.call

import com.jalvolor.analytics.AnalyticsManager
import analytics.AnalyticsTracker as EventTracker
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
import app.navigation2.RelatedPdActivityListArgs as CallSummaryArgs
import app.navigation2.ScreenNavigator as EmailNavigator
import com.jalvolor.base.presentation.utils.CallActionsProvider as CallActions
import com.jalvolor.base.presentation.utils.MailLauncher
import com.jalvolor.base.presentation.utils.OnPhoneClickData as PhoneClickData
import com.jalvolor.base.presentation.view.callsheet.CallBottomSheetLegacy
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem as CallSheetOption
import remoteconfig.RemoteConfig as CallFeatureFlags
import com.jalvolor.common.util.launchSafely
import com.jalvolor.models.Deal
import com.jalvolor.models.PersonDealSummary
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs as CallLoggingPrefs
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.ui.activities.call.usecase.LinkedItemsUseCase
import com.jalvolor.ui.activities.call.usecase.PersonLinkedItemsUseCase
import com.jalvolor.ui.activities.callsummary.relatedpdactivitylist.RelatedPdActivityListFragment
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.util.openSmsApp
import com.jalvolor.util.OverlayHelper as NotificationUtils
import app.models.organization.Person
import model.communication.PhoneNumber
import com.jalvolor.R
import app.data.repository.PersonRepository as ActivityRepository
import app.data.repository.OrganizationRepository as PersonCallRepository
import app.router.screen.Screen as ComposeDestination
import id.CoroutineContextProvider as DispatcherProvider
import remoteconfig.RemoteConfig as FeatureToggles
import formatting.MonetaryFormatter as CurrencyFormatter
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import analytics3.CrashReporter as ErrorReporter
import app.navigation.AppNavigator
import app.navigation.NavigationEvent
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.direct
import org.kodein.di.instance
import app.session.SessionDependencies as Session
import snackbar.SnackBarManager as SnackBarPresenter
import java.util.Date
import java.util.Locale

class CallActionHandler(override val di: DI) : CallActions, DIAware {

    /**
     * Each dependency here is a getter that asks the DI container again on every access, so
     * bindings are resolved at call time and no instance is held in a field.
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

    /**
     * Exposes the native cellular caller, which is also the fallback whenever no other caller
     * qualifies.
     */
    override fun getCallSettings(): CellularCaller = callSettings
    private val whatsAppCallType: WhatsappCaller get() = di.direct.instance()
    /**
     * The JvmName is needed because the default getter of callSettings would have the same JVM
     * signature as the overridden getCallSettings() above.
     */
    @get:JvmName("cellularCaller")
    private val callSettings: CellularCaller get() = di.direct.instance()
    private val aircallType: AircallCaller get() = di.direct.instance()
    private val callController: AnalyticsManager get() = di.direct.instance()
    private val dispatcherProvider: DispatcherProvider get() = di.direct.instance()
    /**
     * Used only to look up a currency by its code.
     */
    private val activityLogRepository: CurrencyRepository get() = di.direct.instance()
    /**
     * Supplies updateDealCurrency for summaries and is passed to the linked-items use case as its
     * deal repository.
     */
    private val callLogRepository: DealRepository get() = di.direct.instance()
    /**
     * Resolved from the same DealRepository binding as callLogRepository; it is used only to save
     * the deals loaded by the use case.
     */
    private val callActivityRepository: DealRepository get() = di.direct.instance()

    /**
     * Computes the summary in three steps, and each step can fall back to noDealHistoryString: a
     * null currency code or an unknown currency, then a null deal summary from updateDealCurrency,
     * then a null text from buildCallSummaryText. For example, a person whose deals give no
     * summary for "EUR" gets the fallback text.
     */
    private suspend fun getDealSummaryText(
        personSqlId: Long,
        context: Context,
        userDefaultCurrencyCode: String?,
        noDealHistoryString: String
    ): String {
        val currency = userDefaultCurrencyCode?.let { activityLogRepository.getCurrencyByCode(it) }
            ?: return noDealHistoryString
        val dealSummary = callLogRepository.updateDealCurrency(currency, personSqlId)
            ?: return noDealHistoryString
        return buildCallSummaryText(dealSummary, context, userDefaultCurrencyCode)
            ?: noDealHistoryString
    }

    /**
     * With the local-summary flag on, this uses only the stored data through getDealSummaryText.
     * Otherwise it first loads the person's linked deals through PersonLinkedItemsUseCase and
     * saves them with saveDeals, then resolves the currency and builds the text the same way as
     * the local path.
     */
    override suspend fun buildPersonDealsSummary(
        personSqlId: Long,
        context: Context,
        userDefaultCurrencyCode: String,
        noDealHistoryString: String
    ): String {
        if (callFeatureFlags.isEnabled("android_local_deal_summary")) {
            return getDealSummaryText(personSqlId, context, userDefaultCurrencyCode, noDealHistoryString)
        }
        val linkedItemsUseCase: LinkedItemsUseCase = PersonLinkedItemsUseCase(
            personSqlId,
            activityRepository,
            personCallRepository,
            dealRepository = callLogRepository
        )
        val deals = linkedItemsUseCase.loadItems()
        callActivityRepository.saveDeals(deals)
        val currency = userDefaultCurrencyCode?.let { activityLogRepository.getCurrencyByCode(it) }
            ?: return ""
        val dealSummary = callLogRepository.updateDealCurrency(currency, personSqlId)
            ?: return noDealHistoryString
        return buildCallSummaryText(dealSummary, context, userDefaultCurrencyCode)
            ?: noDealHistoryString
    }

    /**
     * The fallback text is read from the session's own context resources and is empty when the
     * session has no context. A summary is computed only when both the session and the person id
     * are present.
     */
    override suspend fun getPersonSummaryForSession(
        personSqlId: Long?,
        session: Session?,
        sessionPrefs: SessionPrefs,
        context: Context,
    ): String {
        val noDealHistoryString =
            session?.context?.resources?.getString(R.string.no_deal_history) ?: ""
        return if (session != null && personSqlId != null) {
            getDealSummaryText(
                personSqlId,
                context,
                sessionPrefs.defaultCurrencyCode,
                noDealHistoryString
            )
        } else {
            noDealHistoryString
        }
    }

    /**
     * Maps the numeric source that openCallSummary receives. For example, 2 (the stored-summary
     * path in isCallLongEnough) falls to "OutgoingCall", and 3 (the number-lookup path) gives
     * "OutgoingCallAnywhere".
     */
    override fun getCallSourceName(callSource: Int): String {
        return when (callSource) {
            1 -> "IncomingCall"
            3 -> "OutgoingCallAnywhere"
            else -> "OutgoingCall"
        }
    }

    /**
     * Parses the number with the device's country as the default region and returns only the
     * national significant number, without country code or formatting. With a US locale, "+1
     * 650-253-0000" becomes "6502530000". On a parse failure the error is reported and an empty
     * string is returned.
     */
    override fun formatPhoneNumber(phoneNumber: String?): String {
        return try {
            phoneNumberUtil.parse(phoneNumber, Locale.getDefault().country).nationalNumber.toString()
        } catch (e: NumberParseException) {
            ErrorReporter.reportException(
                PhoneNumberParseException(e.message ?: "", phoneNumber.orEmpty())
            )
            ""
        }
    }

    /**
     * Routes to the caller that matches the provider. The WhatsApp provider opens a message
     * through startMessage, while the others place a call.
     */
    override fun startCall(context: Context, phoneNumber: String, callType: CallProvider) {
        when (callType) {
            CallProvider.NATIVE_PHONE -> {
                callSettings.startCall(context, phoneNumber)
            }
            CallProvider.WHATSAPP -> {
                whatsAppCallType.startMessage(context, phoneNumber)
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
     * The registration is built from the click data but is used only on the CALL path, where
     * openCallActivity persists it. Any other dialog type opens the SMS app and records an SMS
     * analytics event.
     */
    override fun handlePhoneClick(context: Context, onPhoneClickData: PhoneClickData) {

        val callSummaryRegistration = CallSummaryRegistration(
            onPhoneClickData.number,
            onPhoneClickData.person?.getId(),
            onPhoneClickData.dealLocalId,
            onPhoneClickData.activityLocalId,
            onPhoneClickData.orgLocalId,
            onPhoneClickData.leadLocalId
        )

        if (onPhoneClickData.dialogType == ContactMethod.CALL) {
            openCallActivity(
                context,
                callSummaryRegistration,
                onPhoneClickData.isFromCustomField,
                onPhoneClickData.callContext,
                onPhoneClickData.method,
                onPhoneClickData.callType
            )
            return
        }
        // openSmsApp returns false when the number could not be handed to a messaging app, so the
        // user gets a snackbar; the SMS event is tracked in both cases.
        if (!context.openSmsApp(onPhoneClickData.number)) {
            SnackBarPresenter.showSnackBar(R.string.messaging_app_not_found)
        }
        (context.applicationContext as DIAware).di.direct.instance<AnalyticsManager>()
            .customFieldEvents
            .trackSmsTriggered("activity")
    }

    /**
     * The order is fixed as native, WhatsApp, JustCall, Aircall, keeping only the callers whose
     * app is installed; getCallTypes narrows this list further by isEnabled.
     */
    fun getAvailableCallTypes(context: Context): List<CallerInterface> {
        return listOf(callSettings, whatsAppCallType, justCallType, aircallType)
            .filter { it.isInstalled(context) }
    }

    /**
     * Returns all four callers in the same order, with no installed or enabled check; the context
     * is not used.
     */
    override fun getCallActionTypes(context: Context): List<CallerInterface> {
        return listOf(callSettings, whatsAppCallType, justCallType, aircallType)
    }

    /**
     * Reads the six call-log fields written by saveCallSummary, then clears them. `also` runs
     * after the object is built, so the values are captured first, and a second call returns a
     * registration of all nulls.
     */
    fun popCallSummary(): CallSummaryRegistration {
        return CallSummaryRegistration(
            callPrefs.callLogPhoneNumber,
            callPrefs.callLogPersonLocalId,
            callPrefs.callLogDealLocalId,
            callPrefs.callLogActivityLocalId,
            callPrefs.callLogOrganizationLocalId,
            callPrefs.callLogLeadLocalId
        ).also { clearCallSummary() }
    }

    /**
     * Resets every field saveCallSummary writes, so a pending summary is consumed at most once.
     */
    private fun clearCallSummary() {
        callPrefs.callLogPhoneNumber = null
        callPrefs.callLogPersonLocalId = null
        callPrefs.callLogDealLocalId = null
        callPrefs.callLogActivityLocalId = null
        callPrefs.callLogOrganizationLocalId = null
        callPrefs.callLogLeadLocalId = null
    }

    /**
     * Written only from openCallActivity, just before CallActivity starts; popCallSummary later
     * reads these same six fields.
     */
    private fun saveCallSummary(callSummaryRegister: CallSummaryRegistration) {
        callPrefs.callLogPhoneNumber = callSummaryRegister.phoneNumber
        callPrefs.callLogPersonLocalId = callSummaryRegister.personSqlId
        callPrefs.callLogDealLocalId = callSummaryRegister.dealSqlId
        callPrefs.callLogActivityLocalId = callSummaryRegister.activitySqlId
        callPrefs.callLogOrganizationLocalId = callSummaryRegister.orgSqlId
        callPrefs.callLogLeadLocalId = callSummaryRegister.leadLocalId
    }

    /**
     * hasNumber is true only for a non-null, non-empty number; hasPerson reflects only whether a
     * person id was stored.
     */
    private fun trackCallSummaryStart(
        isOutgoingCallLoggingEnabled: Boolean,
        summary: CallSummaryRegistration
    ) {
        val properties = HashMap<String, Any>().apply {
            put("outgoing_call_logging_enabled", isOutgoingCallLoggingEnabled)
            put("hasNumber", summary.phoneNumber.isNullOrEmpty().not())
            put("hasPerson", summary.personSqlId != null)
        }
        analyticsService.logEvent("call_summary_start", properties)
    }

    /**
     * Returns true when the call was taken over by the call-summary flow. If a number was stored
     * by openCallActivity, it returns true and opens the summary with source 2 only when outgoing
     * logging is on. Otherwise it needs a non-empty number and the "anywhere" logging setting,
     * then looks the number up first as given and then in parsed national form. A match opens the
     * summary with source 3, linked to the person and their organization.
     */
    override suspend fun isCallLongEnough(
        context: Context,
        number: String?,
        start: Date?,
        end: Date?,
    ): Boolean {
        var isSummaryShown = false
        val callLoggingPrefs: CallLoggingPrefs = di.direct.instance()
        // The stored context is popped before any check, so it is cleared even when no summary
        // follows and cannot attach to a later call.
        val summary = popCallSummary()
        trackCallSummaryStart(callLoggingPrefs.isOutgoingCallLoggingEnabled, summary)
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
                    CallActions.durationMillis(start, end),
                    CallActions.timestampMillis(start),
                    2
                )
            } else {
                // With outgoing logging off, a stored number still counts as handled, so the
                // number lookup below is skipped.
                isSummaryShown = true
            }
            return isSummaryShown
        }
        if (number == null) {
            return isSummaryShown
        }
        // An empty number or disabled anywhere-logging ends here with false.
        val lookupNumber = number.takeIf {
            it.isNotEmpty() && !isSummaryShown && callLoggingPrefs.isOutgoingCallAnywhereLoggingEnabled
        } ?: return isSummaryShown

        // The raw number is tried first, for example "+1 650-253-0000" exactly as the dialer
        // reported it.
        val person = personRepository.getByPhoneNumber(context, lookupNumber)
        if (person != null) {
            isSummaryShown = true
            openCallSummary(
                context,
                person.getId(),
                null,
                null,
                person.organization?.getId(),
                null,
                CallActions.durationMillis(start, end),
                CallActions.timestampMillis(start),
                3
            )
            return isSummaryShown
        }
        // Retry the lookup with the number in its parsed form
        val formattedNumber = formatPhoneNumber(number)
        val formattedPerson = personRepository.getByPhoneNumber(context, formattedNumber)
        if (formattedPerson != null) {
            isSummaryShown = true
            openCallSummary(
                context,
                formattedPerson.getId(),
                null,
                null,
                formattedPerson.organization?.getId(),
                null,
                CallActions.durationMillis(start, end),
                CallActions.timestampMillis(start),
                3
            )
        }
        return isSummaryShown
    }

    /**
     * Adds one PhoneCallOption per phone with no header row and without skipping empty values; the
     * context is not used.
     */
    override fun getPersonCallOptions(context: Context, person: Person): List<CallSheetOption> {
        val options: MutableList<CallSheetOption> = mutableListOf()
        person?.phones?.forEach { phone ->
            options.add(
                CallSheetOption.PhoneCallOption(
                    phone,
                    CallEmailArgs(person),
                )
            )
        }
        return options
    }

    /**
     * Adds the person header first, then a PhoneCallOption for each phone whose value is
     * non-empty, each tagged with the opening context. For phones "" and "555-0100", the result is
     * the header plus one option. The header is added even when no phone qualifies.
     */
    override fun getPersonCallSheetItems(
        personToCall: Person,
        openedFromContext: String
    ): List<CallSheetOption> {
        val options: MutableList<CallSheetOption> = mutableListOf()
        personToCall?.let { person ->
            options.add(CallSheetOption.PersonHeader(person))
            person.phones.forEach { phone ->
                if ((phone.value?.length ?: 0) > 0) {
                    options.add(
                        CallSheetOption.PhoneCallOption(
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

    /**
     * Returns an empty list when the deal has no person. Otherwise every phone option shares one
     * args object that carries the deal's local and remote ids and the organization's remote id,
     * so a call started from it can be linked back to the deal.
     */
    override fun getDealCallOptions(context: Context, deal: Deal): List<CallSheetOption> {
        val callOptions: MutableList<CallSheetOption> = mutableListOf()
        deal?.person?.let { person ->
            val organizationId = deal.organization?.getJalvolorId()
            val params = CallEmailArgs(
                person,
                openedFromContext = "deal detail",
                dealSqlId = deal.localId,
                dealRemoteId = deal.jalvolorId,
                orgRemoteId = organizationId,
            )

            callOptions.add(CallSheetOption.PersonHeader(person))
            person.phones.forEach { phone ->
                callOptions.add(
                    CallSheetOption.PhoneCallOption(
                        phone,
                        params,
                    )
                )
            }
        }
        return callOptions
    }

    /**
     * Builds the messaging layout: a title only when the person has phones, a PhoneOption per
     * phone, then a footer only when there are emails, and an EmailOption per email that carries
     * the deal args. Empty values are not filtered here.
     */
    override fun getDealCallActions(context: Context, deal: Deal): List<CallSheetOption> {
        val callOptions: MutableList<CallSheetOption> = mutableListOf()
        deal?.person?.let { person ->
            val organizationId = deal.organization?.getJalvolorId()
            val params = CallEmailArgs(
                person,
                openedFromContext = "deal detail",
                dealSqlId = deal.localId,
                dealRemoteId = deal.jalvolorId,
                orgRemoteId = organizationId,
            )

            if (person.phones.isNotEmpty()) {
                callOptions.add(CallSheetOption.MessageTitle(person))
            }

            person.phones.forEach { phone ->
                callOptions.add(CallSheetOption.PhoneOption(phone))
            }

            if (person.emails.isNotEmpty()) {
                callOptions.add(CallSheetOption.PersonFooter(person))
            }

            person.emails.forEach { email ->
                callOptions.add(
                    CallSheetOption.EmailOption(
                        email,
                        params,
                    )
                )
            }
        }
        return callOptions
    }

    /**
     * Same layout as getDealCallActions, but without deal ids, and entries with a null or empty
     * value are skipped. The title and footer depend only on the list being non-empty, so phones
     * [""] give a title with no phone entries.
     */
    override fun getCallOptionsForPerson(
        personToCall: Person,
        openedFromContext: String
    ): List<CallSheetOption> {
        val callOptions: MutableList<CallSheetOption> = mutableListOf()
        personToCall?.let { person ->
            val params = CallEmailArgs(
                person,
                openedFromContext = openedFromContext,
            )
            if (person.phones.isNotEmpty()) {
                callOptions.add(CallSheetOption.MessageTitle(person))

                person.phones.forEach { phone ->
                    if ((phone.value?.length ?: 0) > 0) {
                        callOptions.add(CallSheetOption.PhoneOption(phone))
                    }
                }
            }

            if (person.emails.isNotEmpty()) {
                callOptions.add(CallSheetOption.PersonFooter(person))

                person.emails.forEach { email ->
                    if ((email.value?.length ?: 0) > 0) {
                        callOptions.add(CallSheetOption.EmailOption(email, params))
                    }
                }
            }
        }
        return callOptions
    }

    /**
     * Builds a sheet for a single number with no stored contact. The header comes from a Person
     * created from the phone's value and is added only when creation returns non-null. The given
     * args are reused for the single PhoneCallOption.
     */
    override fun getPhoneCallOptions(context: Context, phone: CallSheetOption.PhoneCallOption): List<CallSheetOption> {
        val options: MutableList<CallSheetOption> = mutableListOf()
        val phones = listOf(phone.phone)
        val params = phone.callEmailArgs
        val person = Person.create(2147483647L, phone.phone.value, 0)
        if (person != null) {
            options.add(CallSheetOption.PersonHeader(person))
        }
        phones.forEach { phoneNumber ->
            options.add(CallSheetOption.PhoneCallOption(phoneNumber, params))
        }
        return options
    }

    override fun showCallAndMessage(
        activity: Activity,
        fragmentManager: FragmentManager,
        showCallAndMessageData: ShowCallAndMessageData,
    ) {
        // A known phone number takes the dialog path; otherwise options are built from the
        // contact ids.
        if (showCallAndMessageData.customNumber != null) {
            showCallAndMessageDialog(activity, fragmentManager, showCallAndMessageData)
        } else {
            showCallAndMessageOptions(activity, fragmentManager, showCallAndMessageData)
        }
    }

    /**
     * Runs on the main dispatcher and counts the callers from getCallTypes that can call the
     * custom number, remembering the last one that can. With one capable caller (or none, leaving
     * native), it calls directly. With two or more, for example native and WhatsApp, it tracks the
     * sheet opening and shows a one-number sheet.
     */
    private fun showCallAndMessageDialog(
        activity: Activity,
        fragmentManager: FragmentManager,
        showCallAndMessageData: ShowCallAndMessageData,
    ) {
        CoroutineScope(dispatcherProvider.main).launchSafely {
            val persons = fetchPersonsByIds(showCallAndMessageData.contactsId)
            val person = persons.firstOrNull()
            // Exits without action if the number is null when the coroutine runs.
            val phoneNumber = showCallAndMessageData.customNumber ?: return@launchSafely
            var singleCaller: CallerInterface = callSettings
            var count = 0
            for (caller in getCallTypes(activity)) {
                if (caller.canCall(activity, phoneNumber)) {
                    count++
                    singleCaller = caller
                }
            }
            // Only the first resolved person is attached; if no id resolves, the args carry a null
            // person.
            val params = CallEmailArgs(person)

            if (count <= 1) {
                // Passes true as the custom-field flag, and the request's dialog type decides
                // between the call and SMS paths in handlePhoneClick.
                handlePhoneClick(
                    activity,
                    PhoneClickData(
                        person,
                        phoneNumber,
                        showCallAndMessageData.callContext,
                        showCallAndMessageData.dialogType,
                        singleCaller.callerName,
                        singleCaller.callerType,
                        true,
                        showCallAndMessageData.activityLocalId,
                        showCallAndMessageData.dealLocalId,
                        showCallAndMessageData.orgLocalId,
                        showCallAndMessageData.leadLocalId,
                    )
                )
            } else {
                callController.callerEvents.trackCallingSheetOpened(
                    getCallTypes(activity).map { it.callerName }
                )
                val phone = PhoneNumber(
                    showCallAndMessageData.customNumber,
                    showCallAndMessageData.customNumberTitle,
                    false
                )
                val options = getPhoneCallOptions(activity, CallSheetOption.PhoneCallOption(phone, params))
                CallBottomSheetLegacy(
                    di,
                    this@CallActionHandler,
                    activity,
                    options,
                    showCallAndMessageData.callContext
                )
                    .show(fragmentManager, "callSheet")
            }
        }
    }

    /**
     * First tries the single-option shortcut in showOptions; a sheet opens only when that returns
     * true. showCallBottomSheet rebuilds the options from the same request data, so persons are
     * fetched again there.
     */
    private fun showCallAndMessageOptions(
        activity: Activity,
        fragmentManager: FragmentManager,
        showCallAndMessageData: ShowCallAndMessageData,
    ) {
        CoroutineScope(dispatcherProvider.main).launchSafely {
            val options = buildCallOptions(showCallAndMessageData)
            val showBottomSheet = showOptions(activity, options)
            if (showBottomSheet) {
                showCallBottomSheet(activity, fragmentManager, showCallAndMessageData)
            }
        }
    }

    /**
     * The options are built before the null-activity check, so with a null activity the fetch
     * still runs but nothing is tracked or shown.
     */
    private fun showCallBottomSheet(
        activity: Activity?,
        fragmentManager: FragmentManager,
        showCallAndMessageData: ShowCallAndMessageData,
    ) {
        CoroutineScope(dispatcherProvider.main).launchSafely {
            val options = buildCallOptions(showCallAndMessageData)
            activity?.let { sheetActivity ->
                callController.callerEvents.trackCallingSheetOpened(
                    getCallTypes(sheetActivity).map { it.callerName }
                )
                CallBottomSheetLegacy(
                    di,
                    this@CallActionHandler,
                    sheetActivity,
                    options,
                    showCallAndMessageData.callContext
                ).show(fragmentManager, "callSheet")
            }
        }
    }

    // Returns the option when exactly one actionable option exists and one caller can handle it
    private fun findSingleCallOption(
        options: List<CallSheetOption>,
        context: Context,
    ): Pair<CallSheetOption, CallerInterface?>? {
        // Header, title and footer rows are not actionable, so only phone, message and email
        // entries count toward the single-option check.
        val contactOptions = options.filter {
            it !is CallSheetOption.PersonHeader && it !is CallSheetOption.MessageTitle && it !is CallSheetOption.PersonFooter
        }
        return if (contactOptions.size == 1) {
            when (val option = contactOptions[0]) {
                is CallSheetOption.PhoneCallOption -> {
                    val availableCallers = getCallTypes(context)
                        .filter { it.canCall(context, option.phone.value) }
                    // No capable caller falls back to the native caller; two or more give null, so
                    // the sheet is shown to let the user choose. For example, if native and
                    // JustCall can both call the number, the result is null.
                    val caller = when {
                        availableCallers.size == 1 -> availableCallers[0]
                        availableCallers.isEmpty() -> callSettings
                        else -> null
                    }
                    if (caller != null) Pair(option, caller) else null
                }
                is CallSheetOption.PhoneOption -> {
                    val availableMessagingCallers = getCallTypes(context)
                        .filter { it.canMessage(context, option.phone.value) }
                    // Same rule as for calls, using canMessage: exactly one messenger is used,
                    // none means native, and several force the sheet.
                    val caller = when {
                        availableMessagingCallers.size == 1 -> availableMessagingCallers[0]
                        availableMessagingCallers.isEmpty() -> callSettings
                        else -> null
                    }
                    if (caller != null) Pair(option, caller) else null
                }
                is CallSheetOption.EmailOption -> {
                    // An email needs no caller, so a lone email entry always resolves to a direct
                    // action.
                    Pair(option, null)
                }
                else -> null
            }
        } else {
            null
        }
    }

    /**
     * Returns true only when the caller should show the bottom sheet. Every direct action returns
     * false: a call goes through handlePhoneClick with the custom-field flag false, an email
     * launches the mail composer with the remote deal, lead, person and organization ids, and a
     * message goes through startCall with the chosen caller type.
     */
    private fun showOptions(activity: Activity, options: List<CallSheetOption>): Boolean {
        val singleCallOption = findSingleCallOption(options, activity)
        return when (val option = singleCallOption?.first) {
            is CallSheetOption.PhoneCallOption -> {
                handlePhoneClick(
                    activity,
                    PhoneClickData(
                        option.callEmailArgs.person,
                        option.phone.value ?: "",
                        option.callEmailArgs.openedFromContext.orEmpty(),
                        ContactMethod.CALL,
                        singleCallOption?.second?.callerName ?: callSettings.callerName,
                        singleCallOption?.second?.callerType ?: callSettings.callerType,
                        false,
                        option.callEmailArgs.activityLocalId,
                        option.callEmailArgs.dealSqlId,
                        option.callEmailArgs.orgLocalId,
                        option.callEmailArgs.leadLocalId,
                    )
                )
                false
            }
            is CallSheetOption.EmailOption -> {
                val mailEntityIds = MailEntityIds(
                    option.callEmailArgs.dealRemoteId,
                    option.callEmailArgs.leadLocalId,
                    option.callEmailArgs.person?.getJalvolorId(),
                    option.callEmailArgs.orgRemoteId,
                )
                // The composer is launched before the email event is tracked, and the event uses
                // the opening context or an empty string.
                mailLauncher.launchMailWithRouter(
                    callNavigator,
                    activity,
                    callPrefs,
                    option.email.value,
                    null,
                    mailEntityIds
                )
                callController.mailboxEvents.trackNewEmailTriggered(option.callEmailArgs.openedFromContext.orEmpty())
                false
            }
            is CallSheetOption.PhoneOption -> {
                // A message option goes through startCall, where the WhatsApp provider sends a
                // message instead of dialing.
                startCall(
                    activity,
                    option.phone.value ?: "",
                    singleCallOption?.second?.callerType ?: callSettings.callerType
                )
                false
            }
            else -> {
                true
            }
        }
    }

    /**
     * Uses the same single-option decision but delegates each action to the AppNavigator. In this
     * variant a message option becomes a plain SMS and the chosen caller is ignored. Email always
     * reports "deal detail" as its origin. The sheet-opened event is tracked here, in the branch
     * that returns true.
     */
    override fun showOptions(
        options: List<CallSheetOption>,
        navigator: AppNavigator,
    ): Boolean {
        val singleCallOption = findSingleCallOption(options, navigator.context)
        return when (val option = singleCallOption?.first) {
            is CallSheetOption.PhoneCallOption -> {
                navigator.handlePhoneClick(
                    option.phone,
                    option.callEmailArgs,
                    singleCallOption?.second?.callerType ?: callSettings.callerType,
                    singleCallOption?.second?.callerName ?: callSettings.callerName,
                )
                false
            }

            is CallSheetOption.EmailOption -> {
                navigator.navigateToEmailCompose(option.email, option.callEmailArgs, "deal detail")
                false
            }

            is CallSheetOption.PhoneOption -> {
                navigator.sendSms(option.phone)
                false
            }

            else -> {
                callController.callerEvents.trackCallingSheetOpened(
                    getCallTypes(navigator.context).map { it.callerName }
                )
                true
            }
        }
    }

    /**
     * Same decision as the navigator variant, but each action is sent as a NavigationEvent on the
     * channel, and the call can suspend until the channel accepts it. Unlike the AppNavigator
     * variant, the message event carries the chosen caller type and name. The context for caller
     * checks comes from the DI container.
     */
    override suspend fun navigateFromOptions(
        options: List<CallSheetOption>,
        navigator: SendChannel<NavigationEvent>,
    ): Boolean {
        val singleCallOption =
            findSingleCallOption(options, di.direct.instance<Context>())
        return when (val option = singleCallOption?.first) {
            is CallSheetOption.PhoneCallOption -> {
                navigator.send(
                    NavigationEvent.NavigateToCallPhone(
                        option.phone,
                        option.callEmailArgs,
                        singleCallOption?.second?.callerType ?: callSettings.callerType,
                        singleCallOption?.second?.callerName ?: callSettings.callerName,
                    ),
                )
                false
            }

            is CallSheetOption.EmailOption -> {
                navigator.send(
                    NavigationEvent.NavigateToSendEmail(
                        option.email,
                        option.callEmailArgs,
                        "deal detail"
                    )
                )
                false
            }

            is CallSheetOption.PhoneOption -> {
                navigator.send(
                    NavigationEvent.NavigateToSendMessage(
                        option.phone,
                        singleCallOption?.second?.callerType ?: callSettings.callerType,
                        singleCallOption?.second?.callerName ?: callSettings.callerName
                    )
                )
                false
            }

            else -> {
                callController.callerEvents.trackCallingSheetOpened(
                    getCallTypes(di.direct.instance<Context>()).map { it.callerName }
                )
                true
            }
        }
    }

    /**
     * Only a non-empty number saves the registration and starts CallActivity, and the save comes
     * first so isCallLongEnough can pop it after the call. The custom-field analytics event is
     * sent even when the number is missing.
     */
    fun openCallActivity(
        context: Context,
        callSummary: CallSummaryRegistration,
        isNumberFromCustomField: Boolean,
        fromContext: String,
        method: String,
        callType: CallProvider,
    ) {
        callSummary.phoneNumber?.takeIf { it.isNotEmpty() }?.let { phoneNumber ->
            saveCallSummary(callSummary)
            CallActivity.start(context, phoneNumber, callType)
        }
        (context.applicationContext as DIAware).di.direct.instance<AnalyticsManager>()
            .customFieldEvents
            .trackCustomFieldNumber(isNumberFromCustomField, fromContext, method)
    }

    /**
     * With a person id, this loads the person on the IO dispatcher, refreshes them by remote id,
     * and then calls logCall on the main dispatcher. If the person is not stored locally or has no
     * remote id, nothing is logged. Without a person id, logCall runs at once on the caller's
     * thread.
     */
    fun openCallSummary(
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
        personSqlId?.let { sqlId ->
            CoroutineScope(Dispatchers.IO).launchSafely {
                val person = personRepository.getByLocalId(sqlId)
                person?.getJalvolorId()?.let { remoteId ->
                    // Opens the call summary once the person has been synced
                    personRepository.fetchByRemoteId(remoteId, person)
                    withContext(Dispatchers.Main) {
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

    /**
     * The compose path returns early when every id is null. It wraps the related-activities
     * destination in an intent and passes it to the overlay helper together with the notification
     * title and description. The legacy path starts the fragment's activity with the same values
     * and has no all-null check.
     */
    override fun logCall(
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
        // The feature toggles are resolved from the DI closest to the given context, not from this
        // handler's own container.
        val featureToggles: FeatureToggles =
            (closestDI(context).provideDelegate(context, null).value as DIAware).di.direct.instance()
        if (featureToggles.isEnabled("android_related_activities_compose")) {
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
            val destination = ComposeDestination.RelatedPdActivityList(callSummary)
            // FLAG_ACTIVITY_NEW_TASK is set because this can run from a non-Activity context, such
            // as after a call ends, and Android requires that flag to start an activity from one.
            val intent = ComposeNavigationActivity.createIntent(
                context,
                destination
            ).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
            NotificationUtils.startCallActivity(
                context.getString(R.string.call_summary_notification_title),
                context.getString(R.string.call_summary_notification_description),
                context,
                intent
            )
        } else {
            RelatedPdActivityListFragment.startActivity(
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
     * Ids with no stored person are dropped, and the remaining persons keep the order of the input
     * ids.
     */
    private suspend fun fetchPersonsByIds(contactsIds: List<Long>): List<Person> {
        return contactsIds.mapNotNull { personRepository.getByLocalId(it) }
    }

    /**
     * The persons are loaded on the IO dispatcher, and their options are concatenated in order. A
     * MESSAGE request gives a title, a PhoneOption per phone and an EmailOption per email; any
     * other request gives a header and a PhoneCallOption per phone. For example, two persons with
     * one phone each in call mode give four rows, and two of them are actionable, so the sheet is
     * shown.
     */
    private suspend fun buildCallOptions(showCallAndMessageData: ShowCallAndMessageData): List<CallSheetOption> {
        val persons = withContext(dispatcherProvider.io) {
            fetchPersonsByIds(showCallAndMessageData.contactsId)
        }

        return persons.flatMap { person ->
            val params = CallEmailArgs(
                person,
                openedFromContext = showCallAndMessageData.callContext,
                activityLocalId = showCallAndMessageData.activityLocalId,
                dealSqlId = showCallAndMessageData.dealLocalId,
                orgLocalId = showCallAndMessageData.orgLocalId,
                leadLocalId = showCallAndMessageData.leadLocalId,
                dealRemoteId = showCallAndMessageData.dealRemoteId,
                orgRemoteId = showCallAndMessageData.orgRemoteId,
            )
            if (showCallAndMessageData.dialogType == ContactMethod.MESSAGE) {
                buildList {
                    add(CallSheetOption.MessageTitle(person))
                    person.phones.forEach { add(CallSheetOption.PhoneOption(it)) }
                    person.emails.forEach { add(CallSheetOption.EmailOption(it, params)) }
                }
            } else {
                buildList {
                    add(CallSheetOption.PersonHeader(person))
                    person.phones.forEach { add(CallSheetOption.PhoneCallOption(it, params)) }
                }
            }
        }
    }

    /**
     * Lost deals take precedence: exactly one lost deal pairs the single deal title with the
     * formatted open value, and more pair the lost-count text with that value. Without lost deals,
     * the text shows open only, won only, or both combined. For example, 2 open, 0 won and 0 lost
     * deals give just the open-deals plural for 2; all zeros give the no-history text.
     */
    private suspend fun buildCallSummaryText(
        dealSummary: PersonDealSummary,
        context: Context,
        currency: String?,
    ): String? {
        val noDealHistoryString = context.getString(R.string.no_deal_history)
        val noOpenDealText = context.resources.getQuantityString(
            R.plurals.open_deals,
            dealSummary.dealsOpenCount,
            dealSummary.dealsOpenCount
        )
        val noWonDealText = context.resources.getQuantityString(
            R.plurals.won_deals,
            dealSummary.dealsWonCount,
            dealSummary.dealsWonCount
        )
        val noLostDealText =
            context.getString(R.string.lost_deals_count, dealSummary.dealsLostCount)
        // A missing open value is formatted as 0.0, and a null currency becomes an empty code.
        val openDealTotalValue = currencyFormatter.formatAmount(dealSummary.openDealsValue ?: 0.0, currency.orEmpty())

        return when {
            dealSummary.dealsLostCount != 0 -> {
                when (dealSummary.dealsLostCount) {
                    1 -> context.getString(
                        R.string.deal_summary_format,
                        dealSummary.singleDealTitle,
                        openDealTotalValue
                    )
                    else -> context.getString(R.string.deal_summary_format, noLostDealText, openDealTotalValue)
                }
            }
            dealSummary.dealsOpenCount > 0 && dealSummary.dealsWonCount == 0 -> {
                noOpenDealText
            }
            dealSummary.dealsWonCount > 0 && dealSummary.dealsOpenCount == 0 -> {
                noWonDealText
            }
            dealSummary.dealsOpenCount > 0 && dealSummary.dealsWonCount > 0 -> {
                context.getString(R.string.deal_summary_format, noOpenDealText, noWonDealText)
            }
            else -> {
                noDealHistoryString
            }
        }
    }

    /**
     * Keeps the callers that are both installed and enabled, and if none remain it returns the
     * native caller alone. The list is therefore never empty, and the counting logic always has a
     * default.
     */
    override fun getCallTypes(context: Context): List<CallerInterface> {
        return getAvailableCallTypes(context).filter { it.isEnabled(context) }
            .ifEmpty { listOf(callSettings) }
    }
}
