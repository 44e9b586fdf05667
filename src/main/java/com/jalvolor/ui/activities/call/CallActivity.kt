/*
 * Places an outgoing call to one number through one of four providers chosen from intent extras,
 * then closes itself. onCreate reads the extras and may first show a non-cancelable dialog asking
 * whether outgoing calls should be logged; either answer, like the direct path, ends in
 * startCallByType. The native and WhatsApp paths check phone permissions and, when missing,
 * request them, and onRequestPermissionsResult picks the flow up again by branching on the same
 * callType. onResume stamps the start time on the first resume and, on later resumes, reports the
 * call for callers that are not supported on the device; onStop cancels the background jobs and
 * finishes for supported callers.
 */
package com.jalvolor.ui.activities.call

import activation.ActivationDialog
import com.jalvolor.analytics.AnalyticsManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.work.WorkManager
import app.calling.AircallCaller
import app.calling.CallerInterface
import app.calling.CellularCaller
import app.calling.JustCallCaller
import app.calling.WhatsappCaller
import app.calls.summary.CallProvider
import com.jalvolor.JalvolorApp
import com.jalvolor.base.presentation.utils.CallActionsProvider as CallUtils
import com.jalvolor.common.util.launchWithDefaultHandler as launchInContextWithDefaultHandlerLazy
import com.jalvolor.common.util.launchWithHandler as launchWithHandlerLazy
import com.jalvolor.jobs.WebCallToMobileWorker
import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.util.NotificationChannels
import com.jalvolor.utils.PushNotificationsManager as MobileDevicesUtil
import com.jalvolor.utils.UserActivation
import analytics3.CrashReporter
import app.remote.NotificationSettingsStore as PushNotificationSettingUseCase
import app.remote.NotificationSettingsApi as PushSettingsPostUseCase
import org.kodein.di.android.closestDI as closestDi
import org.kodein.di.android.retainedDI
import app.ui2.DialogBuilder
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.util2.PermissionUtils
import app.resources3.ResourceIds
import app.theme.AppTheme
import app.theme.toAppTheme
import app.calls.sync.CallTracker as WebCallToMobileUseCase
import java.util.Date
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class CallActivity : Activity(), DIAware {
    private val diLazy: Lazy<DI> = closestDi().provideDelegate(this, null)
    /**
     * Builds this activity's own container by extending the closest parent container with every
     * binding copied, so the instance() delegates below resolve from it.
     */
    override val di: DI by retainedDI(false) {
        extend(diLazy.value, copy = Copy.All)
    }

    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val analytics: AnalyticsManager by instance()
    private val webCallToMobileUseCase: WebCallToMobileUseCase by instance()
    private val userActivation: UserActivation by instance()
    private val pushNotificationSettingUseCase: PushNotificationSettingUseCase by instance()
    private val pushSettingPostUseCase: PushSettingsPostUseCase by instance()
    private val mobileDevicesUtil: MobileDevicesUtil by instance()
    private val callUtils: CallUtils by instance()
    private val cellularCaller: CellularCaller by instance()
    private val whatsappCaller: WhatsappCaller by instance()
    private val justCallCaller: JustCallCaller by instance()
    private val aircallCaller: AircallCaller by instance()

    /**
     * Passed to the IO launches below so a failure in a background upload or worker enqueue is
     * sent to CrashReporter.
     */
    private val exceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                CrashReporter.logError(exception)
            }
        }
    /**
     * Both job references exist only so cancelJobs can cancel them in onStop; a new launch
     * overwrites the previous reference.
     */
    private var callLogJob: Job? = null
    private var permissionJob: Job? = null
    /**
     * Set by readIntentExtras in onCreate before anything else reads them; every later method,
     * including onResume and onStop, relies on that order.
     */
    private lateinit var phoneNumber: String
    private lateinit var callType: CallProvider
    /**
     * Null until the first onResume, which is taken as the moment the call begins.
     */
    private var callStartTime: Date? = null

    /**
     * Read for the first time by onCreate, before super.onCreate, so the theme is applied before
     * the window is set up.
     */
    private val themeProvider: AppTheme by lazy {
        sharedSessionPrefs.cuiTheme.toAppTheme()
    }

    /**
     * Separates the first resume (activity just shown, call starting) from later resumes (user
     * coming back from the call screen).
     */
    private var firstResume = true

    /**
     * Runs on IO and uploads the device's notification and push state; if getDeviceId yields null
     * nothing is sent.
     */
    private fun logCall() {
        callLogJob = CoroutineScope(Dispatchers.IO).launchWithHandlerLazy(exceptionHandler) {
            mobileDevicesUtil.getDeviceId()?.let {
                pushSettingPostUseCase.updatePermissions(
                    it,
                    PushPermissionsModel(
                        NotificationChannels.areNotificationsEnabled(this@CallActivity),
                        mobileDevicesUtil.isPushEnabled(),
                        false
                    )
                )
            }
        }
    }

    /**
     * Enqueues a failed-status worker with error PERMISSION_DENIED only when there are unsynced
     * calls; otherwise the coroutine does nothing.
     */
    private fun notifyPermissionDenied() {
        permissionJob = CoroutineScope(Dispatchers.IO).launchWithHandlerLazy(exceptionHandler) {
            if (webCallToMobileUseCase.hasUnsyncedCalls()) {
                WebCallToMobileWorker.createRequest(
                    status = "status.failed",
                    error = "PERMISSION_DENIED"
                ).let { WorkManager.getInstance(this@CallActivity).enqueue(it) }
            }
        }
    }

    /**
     * Turning logging on here means a later native call without permission requests permissions
     * instead of falling back to the dialer.
     */
    private fun onEnableLoggingClicked(activity: com.jalvolor.ui.activities.call.CallActivity, dialog: DialogBuilder, @Suppress("UNUSED_PARAMETER") clickedView: View) {
        activity.sharedSessionPrefs.isOutgoingCallLoggingEnabled = true
        activity.userActivation.onDialogShown(activity, ActivationDialog.DIALOG_ENABLE_CALL_LOGGING)
        dialog.dismiss()
        activity.startCallByType()
    }

    /**
     * With logging turned off, placeNativeCall opens the dialer when permission is missing; the
     * denial report is launched after the call is started.
     */
    private fun onDeclineLoggingClicked(activity: com.jalvolor.ui.activities.call.CallActivity, dialog: DialogBuilder, @Suppress("UNUSED_PARAMETER") clickedView: View) {
        activity.sharedSessionPrefs.isOutgoingCallLoggingEnabled = false
        activity.userActivation.onDialogDismissed(activity, ActivationDialog.DIALOG_ENABLE_CALL_LOGGING)
        dialog.dismiss()
        activity.startCallByType()
        activity.notifyPermissionDenied()
    }

    // Asks whether calls should be logged before the call is placed
    private fun showCallLoggingDialog() {
        // cancelable(false) forces a choice, and both buttons go on to startCallByType, so the
        // call is placed either way.
        val dialogBuilder = DialogBuilder(this@CallActivity)
        dialogBuilder
            .cancelable(false)
            .title(this@CallActivity.getString(ResourceIds.callLoggingTitle))
            .withPrimaryButton(
                this@CallActivity.getString(ResourceIds.callLoggingEnable)
            ) { view: View -> this.onEnableLoggingClicked(this@CallActivity, dialogBuilder, view) }
            .withSecondaryButton(
                this@CallActivity.getString(ResourceIds.callLoggingDecline)
            ) { view: View -> this.onDeclineLoggingClicked(this@CallActivity, dialogBuilder, view) }
            .show()
        userActivation.endCall(ActivationDialog.DIALOG_ENABLE_CALL_LOGGING)
    }

    /**
     * Only reached after a permission check has passed, either in placeNativeCall or in the
     * granted branch of onRequestPermissionsResult.
     */
    @SuppressLint("MissingPermission")
    private fun callNativePhone() {
        cellularCaller.placeCall(this@CallActivity, phoneNumber)
        finish()
    }

    /**
     * The fallback path when call permission is missing; the number is only pre-filled for the
     * user to dial.
     */
    private fun openDialer() {
        cellularCaller.dialNumber(this@CallActivity, phoneNumber)
        finish()
    }

    /**
     * Granted: call directly. Not granted with logging off: open the dialer without prompting. Not
     * granted with logging on: request permissions, and the answer arrives in the NATIVE_PHONE
     * branch of onRequestPermissionsResult.
     */
    @SuppressLint("MissingPermission")
    private fun placeNativeCall() {
        if (PermissionUtils.arePermissionsGranted(this@CallActivity)) {
            callNativePhone()
            return
        }

        if (!sharedSessionPrefs.isOutgoingCallLoggingEnabled) {
            openDialer()
            return
        }
        PermissionUtils.requestPhonePermissions(this@CallActivity)
    }

    private fun placeWhatsappCall() {
        if (PermissionUtils.arePermissionsGranted(this@CallActivity)) {
            // With an empty number nothing is started and the activity is not finished on this
            // path.
            if (phoneNumber.isNotEmpty()) {
                whatsappCaller.startCall(this@CallActivity, phoneNumber)
                finish()
            }
            return
        }
        PermissionUtils.requestPhonePermissions(this@CallActivity)
    }

    /**
     * JustCall and Aircall are started without permission checks and without finish here; onStop
     * closes the activity when their caller is supported.
     */
    private fun startCallByType() {
        when (callType) {
            CallProvider.NATIVE_PHONE -> placeNativeCall()
            CallProvider.WHATSAPP -> placeWhatsappCall()
            CallProvider.JUSTCALL -> justCallCaller.startCall(this@CallActivity, phoneNumber)
            CallProvider.AIRCALL -> aircallCaller.startCall(this@CallActivity, phoneNumber)
        }
        // start() never puts this extra, so calls launched through it skip this analytics event.
        intent.getStringExtra(EXTRA_MISSED_CALL_CONTEXT)?.let {
            analytics.customFieldEvents.trackCustomFieldNumber(false, it, getCallerForType().callerName)
        }
    }

    /**
     * A missing number becomes an empty string, and a missing or non-CallProvider type falls back
     * to NATIVE_PHONE.
     */
    private fun readIntentExtras() {
        phoneNumber = intent?.getStringExtra(EXTRA_PHONE_NUMBER).orEmpty()
        callType = intent?.getSerializableExtra(EXTRA_CALL_TYPE) as? CallProvider ?: CallProvider.NATIVE_PHONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(themeProvider.androidTheme)
        super.onCreate(savedInstanceState)
        readIntentExtras()

        // A launch from the notification tile skips the logging dialog even when logging is
        // enabled by default.
        val fromFcmTile =
            intent?.getBooleanExtra(EXTRA_FROM_FIREBASE_TILE, false) == true
        val shouldLogCall = userActivation.isEnabledByDefault(
            this@CallActivity,
            ActivationDialog.DIALOG_ENABLE_CALL_LOGGING
        ) && !fromFcmTile

        // Without a session state onCreate returns without placing a call or finishing. Example:
        // session present, logging off, enabled by default, not from the tile: dialog shown; the
        // same case from the tile goes straight to startCallByType.
        if (JalvolorApp.getSessionState() != null) {
            if (!sharedSessionPrefs.isOutgoingCallLoggingEnabled && shouldLogCall) {
                showCallLoggingDialog()
                return
            }
        } else {
            return
        }
        startCallByType()
    }

    private fun cancelJobs() {
        callLogJob?.cancel()
        permissionJob?.cancel()
    }

    /**
     * Makes no request itself: only when the system would show a rationale does it upload the
     * permission state and mark the notification settings as changed.
     */
    private fun requestPhonePermissions(permissions: Array<out String>) {
        if (PermissionUtils.shouldShowRationale(this@CallActivity, permissions)) {
            logCall()
            pushNotificationSettingUseCase.setHaveChages(true)
        }
    }

    /**
     * requestCode is not checked; the result is routed by callType alone.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (callType) {
            CallProvider.NATIVE_PHONE -> {
                if (PermissionUtils.isGranted(grantResults)) {
                    callNativePhone()
                    return
                }
                // A denied native call turns off the anywhere-logging preference, falls back to
                // the dialer, which finishes, and reports the denial.
                sharedSessionPrefs.isOutgoingCallAnywhereLoggingEnabled = false
                requestPhonePermissions(permissions)
                openDialer()
                notifyPermissionDenied()
            }
            CallProvider.WHATSAPP -> {
                if (PermissionUtils.isGranted(grantResults)) {
                    whatsappCaller.startCall(this@CallActivity, phoneNumber)
                    finish()
                    return
                }
                // When a rationale applies, finishing waits for the settings dialog's callback;
                // otherwise the activity closes at once.
                if (PermissionUtils.shouldShowRationale(
                        this@CallActivity,
                        permissions
                    )
                ) {
                    PermissionUtils.showSettingsDialog(
                        this@CallActivity
                    ) { finish() }
                } else {
                    finish()
                }
            }
            // These providers are started again whatever the permission result was.
            CallProvider.JUSTCALL -> justCallCaller.startCall(this@CallActivity, phoneNumber)
            CallProvider.AIRCALL -> aircallCaller.startCall(this@CallActivity, phoneNumber)
        }
    }

    /**
     * Used for the analytics caller name and for the isSupportedOnDevice checks in onResume and
     * onStop.
     */
    private fun getCallerForType(): CallerInterface =
        when (callType) {
            CallProvider.NATIVE_PHONE -> cellularCaller
            CallProvider.WHATSAPP -> whatsappCaller
            CallProvider.JUSTCALL -> justCallCaller
            CallProvider.AIRCALL -> aircallCaller
        }

    override fun onResume() {
        super.onResume()
        if (!firstResume) {
            // Back from the call: report it with its start and end time, then close
            if (!getCallerForType().isSupportedOnDevice()) {
                CoroutineScope(Dispatchers.Main).launchInContextWithDefaultHandlerLazy {
                    callUtils.isCallLongEnough(
                        this@CallActivity,
                        null,
                        callStartTime,
                        Date()
                    )
                    // Finishes only after isCallLongEnough returns, on the main thread.
                    finish()
                }
            }
        } else {
            callStartTime = Date()
            firstResume = false
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, so the background jobs never outlive the activity's visible period.
        cancelJobs()
        // For a supported caller the activity closes as soon as the call screen covers it, and its
        // later-resume branch never runs.
        if (getCallerForType().isSupportedOnDevice()
        ) {
            finish()
        }
    }

    companion object {

        private const val EXTRA_PHONE_NUMBER = "extra_phone_number"
        private const val EXTRA_CALL_TYPE = "extra_call_type"
        private const val EXTRA_FROM_FIREBASE_TILE = "extra_fcm"
        private const val EXTRA_MISSED_CALL_CONTEXT = "extra_missed_call_context"

        /**
         * Each launch carries the number, the provider and the tile flag; the missed-call context
         * extra is not set here.
         */
        @JvmStatic
        fun start(
            context: Context,
            phoneNumber: String,
            callType: CallProvider,
            fromFirebaseTile: Boolean = false
        ) {
            context.startActivity(
                Intent(context, CallActivity::class.java)
                    .putExtra(EXTRA_PHONE_NUMBER, phoneNumber)
                    .putExtra(EXTRA_CALL_TYPE, callType)
                    .putExtra(EXTRA_FROM_FIREBASE_TILE, fromFirebaseTile)
            )
        }
    }
}
