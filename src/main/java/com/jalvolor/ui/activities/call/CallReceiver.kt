/*
 * Reacts to phone-state broadcasts by turning each EXTRA_STATE into a TelephonyManager call state
 * and handing it, on an IO coroutine, to handleCallStateAsync. That method compares the new state
 * with the previous one to tell incoming, answered, outgoing, missed and ended calls apart. The
 * companion object holds the state shared across broadcasts: the last state, the current and last
 * ended numbers, and the incoming and off-hook flags. On ringing it finds the caller locally, or
 * through a phone search and an API fetch, and opens CallerIdActivity. On idle it enqueues a
 * web-call worker, logs an ended incoming call, checks an outgoing call's length, or syncs call
 * logs for a missed call and may notify. The call start time is kept in the receiver's own
 * SharedPreferences so the duration can be measured at idle.
 */
package com.jalvolor.ui.activities.call

import analytics.AnalyticsFacade
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.PowerManager
import android.telephony.TelephonyManager
import androidx.work.WorkManager
import api3.ItemSearchApi
import api3.PersonApi
import com.jalvolor.JalvolorApp
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.jobs.WebCallToMobileWorker
import com.jalvolor.models.SearchEntity as SearchItemType
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.utils.FeatureToggle
import app.models.organization.Person
import app.data.repository.CallLogRepository
import com.jalvolor.repositories.PersonRepository as PersonLookupRepository
import app.data.repository.RecentSearchRepository
import featureusage.FeatureFlags
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import analytics3.CrashReporter
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import retrofit2.HttpException
import retrofit2.await
import api3.findPersonIdByPhone
import app.session.SessionDependencies
import app.calls.sync.CallTracker
import java.util.Date
import kotlin.math.roundToInt

class CallReceiver : BroadcastReceiver() {

	/**
	 * Resolved on first use: a receiver declared in the manifest may be built before the application
	 * has started (Robolectric builds them when it installs the app), when di can't be read yet.
	 */
	private val personLookup: PersonLookupRepository by lazy { di.direct.instance() }
	private val callerUtils: CallActionsProvider by lazy { di.direct.instance() }
	private val sessionRepository: AnalyticsFacade by lazy { di.direct.instance() }

	/**
	 * One handler per receiver; it is passed to launchWithHandler so that uncaught errors in the
	 * person lookups are sent to CrashReporter.
	 */
	private val coroutineExceptionHandler = CallReceiverExceptionHandler(CoroutineExceptionHandler.Key)

	/**
	 * Read again on each access from the application object, so it only works once JalvolorApp has
	 * an application context.
	 */
	val di: DI
		get() {
			val context = JalvolorApp.getAppContext()
			return (context?.applicationContext as JalvolorApp).di
		}

	override fun onReceive(context: Context, intent: Intent) {
		CrashReporter.logMessage("CallReceiver", "onReceive " + intent.action)
		// The dialed number is stored for the OFFHOOK step that follows, and no state handling
		// runs for this broadcast.
		if (intent.action == Intent.ACTION_NEW_OUTGOING_CALL) {
			currentNumber = intent.extras?.getString(Intent.EXTRA_PHONE_NUMBER)
			return
		}

		val stateStr = intent.extras?.getString(TelephonyManager.EXTRA_STATE)
		// The number used for state handling comes from FeatureFlags.label, which the call-end
		// handlers reset to an empty string.
		val number = FeatureFlags.label

		// CALL_STATE_IDLE is 0, so a missing or unknown EXTRA_STATE is handled as idle.
		var callState = 0
		when (stateStr) {
			TelephonyManager.EXTRA_STATE_IDLE -> callState = TelephonyManager.CALL_STATE_IDLE
			TelephonyManager.EXTRA_STATE_OFFHOOK -> callState = TelephonyManager.CALL_STATE_OFFHOOK
			TelephonyManager.EXTRA_STATE_RINGING -> callState = TelephonyManager.CALL_STATE_RINGING
		}

		if (callState == TelephonyManager.CALL_STATE_IDLE) {
			// onOutgoingCallEnded reads this later, because currentNumber may already be cleared
			// or replaced by then.
			lastEndedNumber = number
		}

		// onReceive returns at once, and the state logic runs in a new IO scope that is not tied
		// to the receiver.
		CoroutineScope(Dispatchers.IO).launchWithDefaultHandler {
			handleCallStateAsync(context, callState, number)
		}
	}

	// Deals with actual events
	private suspend fun onIncomingCallReceived(context: Context, number: String?) {
		val callEndedPrefs: FeatureFlagStore = di.direct.instance()
		// Returns without doing anything when there is no session, caller ID is off, or there
		// is no number.
		callMatched = false
		CrashReporter.logMessage("CallReceiver", "onIncomingCallReceived $number")
		if (JalvolorApp.getSessionState() == null) {
			return
		}
		if (!callEndedPrefs.callerIdActive) {
			return
		}
		if (number == null) {
			return
		}

		val personRepository: PersonRepository = di.direct.instance()
		// The lookup runs in its own coroutine, so this method returns before the caller is
		// resolved.
		CoroutineScope(Dispatchers.IO).launchWithHandler(coroutineExceptionHandler) {
			val personTry = personRepository.getByPhoneNumber(context, number)

			// Not stored locally, so it falls back to the remote lookup, and that path opens
			// CallerIdActivity with no delay.
			if (personTry == null) {
				lookupPersonByNumber(context, number) { p ->
					CallerIdActivity.start(context, p.id, p.name)
				}
			} else {

				// Wait longer while the device is locked or the screen is off
				val wait: Long = if (isKeyguardLockedOrScreenOff(context)) {
					2500
				} else {
					500
				}
				delay(wait)

				// The caller ID screen is opened on the main thread.
				withContext(Dispatchers.Main) {
					CallerIdShowAction(context, personTry).invoke()
				}
			}
		}
	}

	private fun saveCallTimestamp(context: Context) {
		// Stores the current wall-clock milliseconds under the key SavedNumber, and
		// getSavedCallTime reads this back as the call's start.
		getPreferences(context).edit().putLong("SavedNumber", Date().time).apply()
	}

	private fun handleKnownPerson(person: Person, context: Context, session: SessionDependencies, number: String?, sessionPrefs: PreferencesStorage) {
		val personJalvolorId = person.jalvolorId
		// Persons without a Jalvolor id get no call-log sync and no notification.
		personJalvolorId?.let {
			// Each person with a Jalvolor id gets a separate IO coroutine that syncs call logs,
			// and the callback from that sync decides on the notification.
			val ignoreCallLogLocalDatasource: CallLogRepository = di.direct.instance()
			CoroutineScope(Dispatchers.IO).launchWithDefaultHandler {
				IgnoreCallLogCoroutine(ignoreCallLogLocalDatasource, it, number, context, person, session, sessionPrefs).run()
			}
		}
	}

	private fun startWebCallWorker(context: Context) {
		CoroutineScope(Dispatchers.IO).launchWithDefaultHandler {
			val callTracker: CallTracker = di.direct.instance()
			// The started status is enqueued only while the tracker reports unsynced calls, so
			// ordinary outgoing calls enqueue nothing.
			if (callTracker.hasUnsyncedCalls()) {
				WorkManager
					.getInstance(context)
					.enqueue(WebCallToMobileWorker.createRequest("status.started"))
			}
		}
	}

	// get preference SharedPreferences
	private fun getPreferences(context: Context): SharedPreferences {
		return context.getSharedPreferences("CallReceiver", Context.MODE_PRIVATE)
	}

	private fun getSavedCallTime(context: Context): Date {
		val savedTime = Date()
		// When no start was saved, the default is the current time, which gives a call of about
		// zero length.
		savedTime.time = getPreferences(context).getLong("SavedNumber", Date().time)
		return savedTime
	}

	/**
	 * Deals with call types with status IDLE when call is ended.
	 * [asyncTelephonyState] is the state before the phone went idle.
	 */
	private suspend fun handleTelephonyStateAsync(context: Context, asyncTelephonyState: Int) {
		val callTracker: CallTracker = di.direct.instance()
		// A pending web call takes precedence: while the tracker has unsynced calls, no missed or
		// ended call handling runs for this idle.
		if (callTracker.hasUnsyncedCalls()) {
			// Web call finished

			val start = getSavedCallTime(context)
			val endTimeMillis = Date()

			// The milliseconds are divided by 1000 and rounded, so 61,499 ms gives 61 s and 61,500
			// ms gives 62 s.
			val durationInSeconds = CallActionsProvider.CallTimeHelper.durationMillis(start, endTimeMillis).let {
				(it / 1000.0).roundToInt()
			}

			WorkManager
				.getInstance(context)
				.enqueue(WebCallToMobileWorker.createRequest("status.finished", callDurationInSeconds = durationInSeconds))
		} else if (asyncTelephonyState == TelephonyManager.CALL_STATE_RINGING) {
			// In case of missed call
			onMissedCallAsync(context, currentNumber)
		} else {
			// Outgoing calls use lastEndedNumber and incoming calls use currentNumber, and both
			// are measured from the last saved timestamp.
			if (!incomingCallFlag) {
				onOutgoingCallEnded(context, lastEndedNumber, getSavedCallTime(context), Date())
			} else {
				onIncomingCallEndedAsync(context, currentNumber, getSavedCallTime(context), Date())
			}
		}
	}

	/**
	 * Central method to handle any and all state changes.
	 */
	private suspend fun handleCallStateAsync(context: Context, state: Int, number: String?) {
		CrashReporter.logMessage("CallReceiver", "onCallStateChanged State: $state - Number: $number")
		// A repeated broadcast with the same state and the same current number is dropped, and
		// lastCallState stays unchanged.
		if (lastCallState == state && number == currentNumber) {
			return
		}
		when (state) {
			// Ringing is ignored while a call is already off hook, so a second call that arrives
			// during an active call does not open caller ID.
			TelephonyManager.CALL_STATE_RINGING -> if (lastCallState != TelephonyManager.CALL_STATE_OFFHOOK && !offhookFlag) {
				incomingCallFlag = true
				saveCallTimestamp(context)
				currentNumber = number
				// lastCallState is only updated after this suspending call returns.
				onIncomingCallReceived(context, number)
			}

			TelephonyManager.CALL_STATE_OFFHOOK ->
				// If previous state was ringing - then answered flow
				if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
					// If the call was already marked off hook, the answered step does not run
					// again.
					if (!offhookFlag) {
						incomingCallFlag = true
						saveCallTimestamp(context)
						onIncomingCallAnswered(context, currentNumber)
					}
				} else {
					incomingCallFlag = false
					saveCallTimestamp(context)
					onOutgoingCallStarted(currentNumber)
					// The flag stays set until the idle handling resets it, which blocks the
					// ringing branch until then.
					offhookFlag = true

					startWebCallWorker(context)
				}

			TelephonyManager.CALL_STATE_IDLE -> {
				// Went to idle-state which is turned in "Call Ended" state.

				val lastState = lastCallState
				val endedNumber = currentNumber
				CoroutineScope(Dispatchers.IO).launchWithDefaultHandler {
					// The reset happens inside the launched coroutine, so the flag stays true
					// until that coroutine starts.
					offhookFlag = false
					handleTelephonyStateAsync(context, lastState)

					// Cleared only after the end handler has read it, and only if no new call set it.
					if (currentNumber == endedNumber) {
						currentNumber = null
					}
				}
			}
		}
		// Runs for every state, including after the idle coroutine was launched but before it
		// finishes.
		lastCallState = state
	}

	private fun onIncomingCallAnswered(context: Context, number: String?) {
		callMatched = false
		CrashReporter.logMessage("CallReceiver", "onIncomingCallAnswered $number")
		// Closes any caller ID screen that is showing once the call is picked up.
		CallerIdActivity.sendCloseBroadcast(context)
	}

	private suspend fun onIncomingCallEndedAsync(context: Context, number: String?, start: Date, end: Date) {
		CrashReporter.logMessage("CallReceiver", "onIncomingCallEnded $number")
		CallerIdActivity.sendCloseBroadcast(context)

		val callReceivedPrefs: FeatureFlagStore = di.direct.instance()

		// The label is also cleared when there is no session.
		if (JalvolorApp.getSessionState() == null) {
			FeatureFlags.label = ""
			return
		}
		if (!callReceivedPrefs.isIncomingCallLoggingEnabled) {
			return
		}

		if (number == null) {
			return
		}

		// The raw number is tried first, then the number as formatted by callerUtils.
		var person = personLookup.getByPhoneNumber(context, number)
		if (person == null) {
			val cleanNumber = callerUtils.formatPhoneNumber(number)
			person = personLookup.getByPhoneNumber(context, cleanNumber)
		}

		if (person != null) {
			// Only matched persons get a call log entry, using the duration and start timestamp
			// taken from start and end.
			callMatched = true

			callerUtils
				.logCall(context, person.id, null, null, person.organization?.id, null, CallActionsProvider.CallTimeHelper.durationMillis(start, end), CallActionsProvider.CallTimeHelper.timestampMillis(start), 1)
		}

		// Cleared on every path past the session check, except when logging is off or the number
		// is null.
		FeatureFlags.label = ""
	}

	private suspend fun onMissedCallAsync(context: Context, number: String?) {

		callMatched = false
		CrashReporter.logMessage("CallReceiver", "onMissedCall $number")

		// The close broadcast is sent before the checks, so the caller ID screen closes even when
		// nothing else happens.
		CallerIdActivity.sendCloseBroadcast(context)

		val callEndedPrefs: FeatureFlagStore = di.direct.instance()
		val missedCallPrefs: PreferencesStorage = di.direct.instance()
		// Returns without a session, with caller ID off, or without a number.
		val sessionDependencies = JalvolorApp.getSessionState() ?: return

		if (!callEndedPrefs.callerIdActive) {
			return
		}

		if (number == null) {
			return
		}

		// Local helper that captures sessionDependencies and missedCallPrefs, so the remote lookup
		// callback can reach handleKnownPerson.
		fun showCallerId(context: Context, person: Person) {
			handleKnownPerson(person, context, sessionDependencies, number, missedCallPrefs)
		}

		val personRepository: PersonRepository = di.direct.instance()
		val person = personRepository.getByPhoneNumber(context, number)

		if (person != null) {
			showCallerId(context, person)
		} else {
			lookupPersonByNumber(context, number) { showCallerId(context, it) }
		}
	}

	private fun onOutgoingCallEnded(context: Context, number: String?, start: Date, end: Date) {
		CrashReporter.logMessage("CallReceiver", "onOutgoingCallEnded $number")

		var callEndLogParams = mutableMapOf<String, Boolean>(
			"hasNumber" to (number != null && number.isNotEmpty())
		)

		CoroutineScope(Dispatchers.Main).launchWithDefaultHandler {
			// The result is set asynchronously on the main thread, after the label below has
			// already been cleared.
			val result = callerUtils.isCallLongEnough(context, number, start, end)
			callMatched = result
		}

		FeatureFlags.label = ""
	}

	private fun onOutgoingCallStarted(number: String?) {
		callMatched = false
		CrashReporter.logMessage("CallReceiver", "onOutgoingCallStarted $number")
		val callStartLogParams = mutableMapOf<String, Boolean>(
			"hasNumber" to (number != null && number.isNotEmpty())
		)

	}

	private suspend fun handlePersonLookupError(exception: retrofit2.HttpException, personRepository: PersonRepository, personJalvolorId: Long) {

		val callLogIgnoreDisabled: FeatureToggle = di.direct.instance()
		val recentSearchRepository: RecentSearchRepository = di.direct.instance()
		// Check if person exists in local db and remove it
		if ((exception.code() == 404 || exception.code() == 410) && !callLogIgnoreDisabled.isEnabled) {
			val person = personRepository.getByJalvolorId(personJalvolorId)
			person?.id?.let { personId ->
				recentSearchRepository.deleteRecentSearch(personId.toLong(), SearchItemType.PERSON)
			}
			// Delete person from local db
			personRepository.deleteLocal(personJalvolorId)

		}
	}

	private fun lookupPersonByNumber(context: Context, number: String, action: (person: Person) -> Unit) {
		val cleanNumber = callerUtils.formatPhoneNumber(number)

		val itemSearchApi: ItemSearchApi = di.direct.instance()
		val userSelf: SelfStorage = di.direct.instance()
		val transactionRunner: TransactionRunner = di.direct.instance()

		CoroutineScope(Dispatchers.IO).launchWithHandler(coroutineExceptionHandler) {
			// When the search finds no person id for the number, the lookup ends silently.
			val personJalvolorId = itemSearchApi.findPersonIdByPhone(cleanNumber) ?: return@launchWithHandler
			val personApi: PersonApi = di.direct.instance()
			val personRepository: PersonRepository = di.direct.instance()
			try {
				val personEntity = personApi.getPerson(personJalvolorId).await().data
				// Store the fetched person with the user's default visibilities
				transactionRunner.runInTransaction {
					PersonVisibilityUpdater(personEntity, userSelf, personRepository).invoke()
				}
				// The person is read back from the local repository, so the action gets the stored
				// model, and if nothing was saved the action does not run.
				val person = personRepository.getByJalvolorId(personJalvolorId) ?: return@launchWithHandler
				withContext(Dispatchers.Main) {
					InvokeActionOnPerson(action, person).invoke()
				}
			} catch (exception: HttpException) {
				handlePersonLookupError(exception, personRepository, personJalvolorId)
			}
		}
	}

	companion object {
		/**
		 * This state is held in the companion object, so every receiver instance shares it across
		 * broadcasts. The initial value 0 equals CALL_STATE_IDLE.
		 */
		private var lastCallState = 0
		private var incomingCallFlag: Boolean = false
		private var offhookFlag: Boolean = false
		private var callMatched: Boolean = false
		private var currentNumber: String? = null
		private var lastEndedNumber: String? = null

		/**
		 * Returns true when the keyguard is locked or the screen is not interactive, which selects
		 * the longer delay before caller ID is shown.
		 */
		private fun isKeyguardLockedOrScreenOff(context: Context): Boolean {
			val kgm = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
			val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
			return kgm.isKeyguardLocked || !pm.isInteractive
		}
	}

}
