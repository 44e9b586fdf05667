/*
 * Shows a caller-ID overlay window for an incoming call, filling it with a stored person's name,
 * organization, deal summary and picture. onCreate reads the person id and name from the launch
 * intent, loads the person on the IO dispatcher, then binds the views and places the window on the
 * main thread. While the phone is ringing, onResume registers a receiver for a close broadcast and
 * onPause unregisters it. Touches on the first row drag the window vertically and save its
 * position, and a near-stationary touch opens the person's details instead.
 */
package com.jalvolor.ui.activities.call

import analytics.AnalyticsFacade
import analytics3.CrashReporter
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.models.organization.Person
import app.resources3.ResourceIds
import app.session.SessionDependencies
import app.ui.binding.ContactRowBinding
import app.util2.AppDimens
import com.jalvolor.JalvolorApp
import com.jalvolor.analytics.event.LaunchStats
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import router.args.PersonDetailsArgs
import kotlin.math.abs

/**
 * Activity shown on an incoming call from a known person.
 */
class CallerIdActivity : BaseAuthedActivity(), DIAware {
    private var dismissOnBackUnused = false
    val analytics: AnalyticsFacade by instance()
    val callUtils: CallActionsProvider by instance()

    /**
     * Errors thrown inside the person-loading coroutine are sent to crash reporting rather than
     * crashing the overlay.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        CrashReporter.reportError(throwable)
    }

    private lateinit var binding: ContactRowBinding

    // On these devices the window is closed by any touch outside of it
    private val finishOnTouch =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            (
                Build.MODEL.startsWith("Pixel") ||
                    Build.MODEL.startsWith("SM-")
                )

    /**
     * Finishes the overlay when sendCloseBroadcast's action arrives; it is registered only between
     * onResume and onPause.
     */
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            finish()
        }
    }

    /**
     * Display height in pixels, set by setupWindowLayout and sent with drag analytics.
     */
    var screenHeight: Int = 0
        private set

    fun shouldDismissOnBack(): Boolean = dismissOnBackUnused

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(appTheme.androidThemePopup)

        // Lets the overlay appear over the lock screen while the phone rings.
        setShowWhenLocked(true)

        if (!finishOnTouch) {
            // A non-focusable window lets touches outside it reach the windows behind, so the call
            // screen stays usable. Without the flag, those touches reach onTouchEvent, which
            // finishes the activity.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }

        binding = ContactRowBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupWindowLayout()

        binding.titleText.setOnClickListener { onCloseClicked(it) }

        // With no session there is nothing to load, so the overlay closes before any query runs.
        val session = JalvolorApp.getSessionState()
        if (session == null) {
            finish()
            return
        }
        // A missing extra gives 0, and if no person matches, the coroutine finishes the activity.
        val personLocalId = intent.getLongExtra("person_local_id", 0)
        val personName = intent.getStringExtra("person_name")
        // Shows the intent's name at once; bindPerson later overwrites it with the stored name.
        binding.fourthText.text = personName

        val personRepository = di.direct.instance<PersonRepository>()
        lifecycleScope.launchWithHandler(exceptionHandler) {
            val person = withContext(Dispatchers.IO) {
                personRepository.getByLocalId(personLocalId)
            }
            withContext(Dispatchers.Main) {
                if (person == null) {
                    finish()
                } else {
                    bindPerson(person, session, sessionPrefs)
                    analytics.contactEvents2.trackCallerIdShown()
                }
            }
        } ?: run {
            // Runs only when launchWithHandler yields null, in which case the overlay is closed.
            finish()
        }
    }

    override fun onPause() {
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // for example when onResume finished early because the phone was not ringing; that
            // case is logged instead.
            unregisterReceiver(closeReceiver)
        } catch (e: IllegalArgumentException) {
            CrashReporter.logError(e)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // If the call was answered or ended before the activity resumed, the overlay closes
        // instead of staying on screen.
        if (telephonyManager.callState != TelephonyManager.CALL_STATE_RINGING) {
            finish()
        } else {
            // The receiver only handles this app's own close broadcast, so it is not exported
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(
                    closeReceiver,
                    IntentFilter("com.jalvolor.util.call.ACTION_CLOSE_CALLER_ID"),
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                registerReceiver(closeReceiver, IntentFilter("com.jalvolor.util.call.ACTION_CLOSE_CALLER_ID"))
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (finishOnTouch) {
            finish()
        }
        return super.onTouchEvent(event)
    }

    private fun openPersonDetail(person: Person) {
        // Tracking and finishing happen even when the person has no jalvolorId, in which case no
        // navigation follows.
        analytics.contactEvents2.trackLaunch(LaunchStats.LaunchMethodType.CallerId, true, this)
        finish()
        person.jalvolorId?.let { personId ->
            composeNavigator.navigateToPersonDetails(
                PersonDetailsArgs(
                    personId,
                    "caller id",
                    null,
                    null
                )
            )
        }
    }

    private fun onCloseClicked(view: View) {
        analytics.contactEvents2.trackCallerNotificationDismissed()
        finish()
    }

    /**
     * Called on the main thread after the person has loaded. Only the deals summary goes to the IO
     * dispatcher, and the window is placed last, after the content is bound.
     */
    private suspend fun bindPerson(
        person: Person,
        session: SessionDependencies,
        sessionPrefs: PreferencesStorage
    ) {
        binding.fourthText.text = person.name

        // Hidden by default so a person without an organization leaves no empty row.
        binding.secondRow.visibility = View.GONE
        person.organization?.let { organization ->
            binding.secondRow.visibility = View.VISIBLE
            binding.thirdText.text = organization.name
        }

        val noDealHistoryString =
            session.context.resources.getString(ResourceIds.no_deal_history)
        val userDefaultCurrencyCode = sessionPrefs.defaultCurrencyCode.orEmpty()
        val dealsSummary = person.jalvolorId?.let {
            withContext(Dispatchers.IO) {
                callUtils.buildPersonDealsSummary(
                    it,
                    session.context,
                    userDefaultCurrencyCode,
                    noDealHistoryString
                )
            }
        }
        // Without a jalvolorId no summary is built, and firstText keeps whatever the layout set.
        if (dealsSummary != null) {
            binding.firstText.text = dealsSummary
        }

        binding.personPicture.bindContact(person)

        attachDragListener(sessionPrefs, person)
        positionWindow(getInitialY(sessionPrefs))
    }

    /**
     * Uses the position saved by the last drag, falling back to the default dimension, so each
     * caller-ID window opens where the user last left it.
     */
    private fun getInitialY(sessionPrefs: PreferencesStorage): Int {
        return sessionPrefs.callerIdPosition
            ?: resources.getDimension(AppDimens.caller_id_default_y).toInt()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun attachDragListener(
        sessionPrefs: PreferencesStorage,
        person: Person
    ) {
        val view = window.decorView
        // Holds the window's current y so that the down, move and up events all share it.
        val ref = intArrayOf(getInitialY(sessionPrefs))
        var dragOffsetY = 0
        var touchDownY = 0

        binding.firstRow.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownY = event.rawY.toInt()
                    // Stores the gap between the window top and the finger. Example: window y 200,
                    // touch at rawY 500 gives an offset of -300, and a move to rawY 560 sets y to
                    // 260, moving the window down 60 pixels with the finger.
                    dragOffsetY = ref[0] - event.rawY.toInt()
                }
                MotionEvent.ACTION_UP -> {
                    // Saves the position on every release, taps included.
                    sessionPrefs.callerIdPosition = ref[0]
                    // treat it as tap if movement was small
                    if (isTapGesture(touchDownY, event.rawY.toInt())) {
                        openPersonDetail(person)
                    } else {
                        analytics.contactEvents2.trackCallerIdDragged(
                            getInitialY(sessionPrefs),
                            ref[0],
                            screenHeight
                        )
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    ref[0] = event.rawY.toInt() + dragOffsetY

                    // reposition window while dragging
                    val windowParams = view.layoutParams as WindowManager.LayoutParams
                    windowParams.y = ref[0]
                    windowManager.updateViewLayout(view, windowParams)
                }
            }
            // Consuming every event keeps the row receiving the move and up events that follow a
            // down.
            true
        }
    }

    private fun isTapGesture(
        startY: Int,
        currentY: Int
    ): Boolean {
        // Movement under 5 pixels counts as a tap. Example: down at 400 and up at 403 gives a
        // delta of 3, which opens details, while up at 410 gives a delta of 10, which is reported
        // as a drag.
        val touchSlop = 5
        val delta = abs(startY - currentY)
        return delta < touchSlop
    }

    private fun positionWindow(y: Int) {
        // Deferred to the next animation frame so the decor view has its window layout params
        // before they are changed.
        window.decorView.postOnAnimation {
            updateWindowPosition(window.decorView, this@CallerIdActivity, y)
        }
    }

    private fun setupWindowLayout() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels

        // Stretches the first row to the full display width.
        binding.firstRow.layoutParams = FrameLayout.LayoutParams(
            displayMetrics.widthPixels,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
    }

    companion object {
        private fun updateWindowPosition(
            view: View,
            activity: CallerIdActivity,
            yPos: Int
        ) {
            (view.layoutParams as? WindowManager.LayoutParams)?.let { windowParams ->
                windowParams.gravity = Gravity.TOP or Gravity.START
                windowParams.y = yPos
                // Updating a view that is not attached to the window manager throws, so the update
                // is skipped when the view is detached and reported if it fails anyway.
                if (view.isAttachedToWindow) {
                    try {
                        activity.windowManager.updateViewLayout(view, windowParams)
                    } catch (e: IllegalArgumentException) {
                        CrashReporter.reportError(e)
                    }
                }
            }
        }

        fun sendCloseBroadcast(context: Context) {
            val intent = Intent("com.jalvolor.util.call.ACTION_CLOSE_CALLER_ID")
            // Restrict broadcast to our app so it can't be received by other apps
            intent.setPackage("com.jalvolor")
            context.sendBroadcast(intent)
        }

        fun start(
            context: Context,
            personSqlId: Long?,
            personName: String?
        ) {
            val intent = Intent(context, CallerIdActivity::class.java)
            // NEW_TASK lets a context that is not an activity start the overlay, and CLEAR_TASK
            // removes any earlier caller-ID task so only the newest call is shown.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("person_local_id", personSqlId)
            intent.putExtra("person_name", personName)

            context.startActivity(intent)
        }
    }
}
