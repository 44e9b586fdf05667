/*
 * Shows the preferences screen, which has a general section and a calling section, and keeps its
 * toggles in step with stored preferences and runtime permissions. A view model holds the current
 * page and one toggle's state; the activity observes both and hides or shows sections to match.
 * Each onResume reads the permissions again and writes the stored flags back as "permission
 * granted AND preference on", so a revoked permission turns its flag off. Toggle listeners store
 * the new value and request a missing permission only when a feature is switched on. Back
 * navigation returns to the general page before it leaves the activity.
 */
package com.jalvolor.ui.activities.more

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import permissions.PermissionHelper
import com.jalvolor.R
import com.jalvolor.analytics.event.unsorted.PreferencesOpened
import com.jalvolor.analytics.event.unsorted.SendUsageDataStatusChanged
import com.jalvolor.base.presentation.core.BasePresenter
import com.jalvolor.di.screen.PreferencesDiModule
import com.jalvolor.ui.activities.callsummary.CallingAppChecker
import com.jalvolor.ui.activities.notificationsettingslist.NotificationSettingsListActivity
import com.jalvolor.utils.NotificationPermissionHelper
import analytics.Analytics
import analytics.CrashReportingHelper
import analytics.MarketingTracker
import analytics.ScreenTracking
import base.BaseActivity
import sharedpreferences.SharedSessionPrefs
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import extensions.ViewUtils
import preferences.PreferencesDialogFragment
import preferences.PreferencesHelper
import databinding.ActivityPreferencesBinding
import java.util.Locale

/**
 * Also listens for changes from the preferences dialog, and rebuilds itself through
 * onPreferencesChanged when one arrives.
 */
class PreferencesActivity :
    BaseActivity(),
    PreferencesDialogFragment.PreferencesChangeListener {

    private val sharedSessionPrefs: SharedSessionPrefs by instance()

    /**
     * Lazy, so the factory is fetched from the DI container on first use in onCreate, after the
     * screen module from kodeinModule is in place. The presenter from the container is cast to a
     * ViewModelProvider.Factory, so it must implement that interface.
     */
    private val viewModel: PreferencesViewModel by lazy {
        ViewModelProviders.of(this, di.direct.instance<BasePresenter>() as ViewModelProvider.Factory)
            .get(PreferencesViewModel::class.java)
    }

    private lateinit var binding: ActivityPreferencesBinding

    /**
     * Adds the screen-level bindings that the lazy view model and the injected prefs resolve
     * against.
     */
    override fun kodeinModule(): DI.b_2.() -> Unit = PreferencesDiModule.module()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPreferencesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Null pages are skipped, so the sections stay as the layout declares them until the view
        // model emits a page.
        viewModel
            .page
            .observe(this) { page -> page?.let { showPage(it) } }

        binding.toolbar.navigationIcon = getDrawable(R.drawable.ic_arrow_back_grey)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        binding.toolbar.setTitle(R.string.pref_preferences_title)

        binding.callingRow.setOnClickListener { viewModel.setPage(PreferencesViewModel.PreferencesPage.CALLING) }
        binding.notificationsRow.subtitle = getString(R.string.pref_notifications_summary_with_push_notifications)
        binding.notificationsRow.setOnClickListener {
            openNotificationSettings()
        }

        // Runs once per creation, while the permission-dependent toggles are rebuilt on every
        // onResume.
        initViews()
    }

    private fun hideSectionViews() {
        with(binding) {
            generalSection.visibility = View.GONE
            callingSection.visibility = View.GONE
        }
    }

    /**
     * Hides both sections first so exactly one is visible. The toolbar title is updated along with
     * the visible section.
     */
    private fun showPage(page: PreferencesViewModel.PreferencesPage) {
        when (page) {
            PreferencesViewModel.PreferencesPage.GENERAL -> {
                hideSectionViews()
                binding.generalSection.visibility = View.VISIBLE
                binding.toolbar.setTitle(R.string.pref_preferences_title)
            }
            PreferencesViewModel.PreferencesPage.CALLING -> {
                hideSectionViews()
                binding.callingSection.visibility = View.VISIBLE
                binding.toolbar.setTitle(R.string.pref_calling)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The extra must be a PreferencesViewModel.PreferencesPage, or the cast throws. Because
        // this runs on every start, returning to the activity selects the page from the intent
        // again.
        intent.extras?.getSerializable("extra_page")
            ?.let {
                viewModel.setPage(it as PreferencesViewModel.PreferencesPage)
            }
    }

    override fun onResume() {
        super.onResume()

        setupFeedbackRow()
        setupCallingToggle()
        setupSalesAssistantToggle()
        refreshToggles()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Request codes that match none of the three helpers are ignored.
        when {
            PermissionHelper.isCallRequest(requestCode) -> {
                handlePermissionResult(permissions, PermissionHelper.hasCallPermission(this))
            }
            PermissionHelper.isOverlayRequest(requestCode) -> {
                handlePermissionResult(permissions, PermissionHelper.hasOverlayPermission(this))
            }
            PermissionHelper.isNotificationRequest(requestCode) -> {
                handlePermissionResult(permissions, PermissionHelper.hasNotificationAccess(this))
            }
        }
    }

    private fun handlePermissionResult(permissions: Array<String>, isGranted: Boolean) {
        val isDeniedAndCannotAskAgain = PermissionHelper.isPermanentlyDenied(this, permissions)

        // Acts only when the system will no longer show the dialog and the permission is still
        // missing. The view model then gets the current notification permission state before the
        // helper is invoked again.
        if (isDeniedAndCannotAskAgain && !isGranted) {
            val notificationsGranted = NotificationPermissionHelper.isGranted(this)
            viewModel.setNotificationGranted(notificationsGranted)
            PermissionHelper.requestPermissionsWithCallback(this) { null }
        }
    }

    private fun setupFeedbackRow() {
        binding.feedbackRow.subtitle = PreferencesHelper.featureSummary()
        binding.feedbackRow.setOnClickListener {
            PreferencesDialogFragment().show(supportFragmentManager, PreferencesDialogFragment.tag)
        }
    }

    /**
     * The order of steps makes both status events get through: opting out is tracked while
     * collection is still on, and opting in is tracked only after collection, crash reporting and
     * marketing tracking are turned back on.
     */
    fun setUsageDataEnabled(isChecked: Boolean) {

        // The opt-out event is tracked before tracking gets switched over
        if (!isChecked) {
            Analytics.track(
                SendUsageDataStatusChanged(false)
            )
            Analytics.setDataCollection(false)
            CrashReportingHelper.setEnabled(false, this)
            MarketingTracker.setEnabled(false, this)
        }

        sharedSessionPrefs.setUsageDataEnabled(isChecked)

        if (isChecked) {
            Analytics.setDataCollection(true)
            CrashReportingHelper.setEnabled(true, this)
            MarketingTracker.setEnabled(true, this)
            Analytics.track(
                SendUsageDataStatusChanged(true)
            )
        }
    }

    private fun setupCallingToggle() {
        // Note that this toggle reflects and writes the usage-data preference, the same one the
        // feedback dialog flow and mainToggle touch.
        binding.callingToggle.isChecked = sharedSessionPrefs.usageDataEnabled()
        binding.callingToggle.setOnCheckedChangeListener { _, isChecked ->
            setUsageDataEnabled(isChecked)
        }
    }

    private fun setupSalesAssistantToggle() {
        val featureFlagService = featureFlagService()
        val isSharedPreferenceDebug = featureFlagService.isEnabled("android_enable_sales_assistant_activity_suggestions")

        // The toggle is shown only when the remote flag and PreferencesHelper both allow it. If
        // either is false, visibility and listener are left untouched.
        if (isSharedPreferenceDebug && PreferencesHelper.isSalesAssistantAvailable()) {
            binding.salesAssistantToggle.visibility = View.VISIBLE
            binding.salesAssistantToggle.isChecked = sharedSessionPrefs.salesAssistantEnabled()
            binding.salesAssistantToggle.setOnCheckedChangeListener { _, isChecked ->
                sharedSessionPrefs.setSalesAssistantEnabled(isChecked)
            }
        }
    }

    private fun initViews() {
        // The same installed check drives both the toggle and the section title, so they appear or
        // disappear together.
        val isCallingAppInstalled = CallingAppChecker.isInstalled(packageManager)
        setupWhatsAppToggle(isCallingAppInstalled)
        bindListeners()
        ViewUtils.setVisible(binding.otherCallingPreferencesSectionTitle, isCallingAppInstalled)
    }

    private fun bindListeners() {
        // Two-way binding: user changes go to the view model, and the view model's
        // usageDataEnabled value is pushed back into the toggle.
        binding.mainToggle.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setMainEnabled(isChecked)
        }
        viewModel.usageDataEnabled.observe(this) { main ->
            binding.mainToggle.isChecked = main
        }
    }

    private fun setupWhatsAppToggle(isCallingAppInstalled: Boolean) {
        ViewUtils.setVisible(binding.enableWhatsAppToggle, isCallingAppInstalled)

        // ON only if notification access is granted and the preference is ON
        val notificationsGranted = PermissionHelper.hasNotificationAccess(this)
        // For example, with the stored preference on but notification access revoked, the toggle
        // starts unchecked. The stored value itself is cleared later in disableIfNotGranted.
        val autoStart = notificationsGranted && sharedSessionPrefs.whatsAppEnabled()
        binding.enableWhatsAppToggle.isChecked = autoStart
        binding.enableWhatsAppToggle.setOnCheckedChangeListener { _, isChecked ->
            sharedSessionPrefs.setWhatsAppEnabled(isChecked)
            ensureNotificationAccess(isChecked)
        }
    }

    /**
     * Each setup below re-queries its permission. The overlay permission is read separately for
     * every call instead of once.
     */
    private fun refreshToggles() {
        setupFourthToggle(PermissionHelper.hasCallPermission(this))
        setupThirdToggle(PermissionHelper.hasOverlayPermission(this))
        setupAutoToggle(PermissionHelper.hasOverlayPermission(this))
        setupOverlayToggle(PermissionHelper.hasOverlayPermission(this))
        val canListenNotifications = PermissionHelper.hasNotificationAccess(this)
        disableIfNotGranted(canListenNotifications)
        setupDataToggle()
        setupXiaomiInstructions(PermissionHelper.hasOverlayPermission(this))
    }

    private fun disableIfNotGranted(notificationsGranted: Boolean) {
        // Only clears the stored flag. The toggle's checked state was set in initViews and is not
        // refreshed here.
        if (!notificationsGranted) {
            sharedSessionPrefs.setWhatsAppEnabled(false)
        }
    }

    private fun setupFourthToggle(isCallPermissionGranted: Boolean) {
        // Writes the combined value back, so a preference left on after the call permission was
        // revoked is stored as off (true && false gives false).
        val call = isCallPermissionGranted && sharedSessionPrefs.fourthEnabled()
        sharedSessionPrefs.setFourthEnabled(call)
        binding.fourthToggle.isChecked = call
        binding.fourthToggle.setOnCheckedChangeListener { _, isChecked ->
            sharedSessionPrefs.setFourthEnabled(isChecked)
            requestPermissionIfEnabled(isChecked)
        }
    }

    private fun setupThirdToggle(hasOverlayPermission: Boolean) {
        // Gated on the overlay permission rather than the call permission, with the same
        // write-back as the fourth toggle.
        val call = hasOverlayPermission && sharedSessionPrefs.thirdEnabled()
        sharedSessionPrefs.setThirdEnabled(call)
        binding.thirdToggle.isChecked = call
        binding.thirdToggle.setOnCheckedChangeListener { _, isChecked ->
            sharedSessionPrefs.setThirdEnabled(isChecked)
            requestOverlayAccess(isChecked)
        }
    }

    private fun setupXiaomiInstructions(isOverlayPermissionGranted: Boolean) {
        // Visible only when the manufacturer matches, the overlay permission is held, and either
        // the auto or the overlay preference is on. Lowercasing makes the manufacturer comparison
        // case-insensitive.
        val enableOverlay = isOverlayPermissionGranted &&
            (sharedSessionPrefs.autoEnabled() || sharedSessionPrefs.overlayEnabled())
        val isXiaomi = Build.MANUFACTURER.lowercase(Locale.getDefault()) == "xiaomi"
        ViewUtils.setVisible(binding.xiaomiInstructions, isXiaomi && enableOverlay)
        binding.xiaomiInstructions.setOnClickListener {
            XiaomiInstructionsActivity.start(this)
        }
    }

    private fun setupAutoToggle(hasOverlayPermission: Boolean) {
        val auto = hasOverlayPermission && sharedSessionPrefs.autoEnabled()
        sharedSessionPrefs.setAutoEnabled(auto)
        binding.autoToggle.isChecked = auto
        binding.autoToggle.setOnCheckedChangeListener { _, isChecked ->
            sharedSessionPrefs.setAutoEnabled(isChecked)
            requestOverlayAccess(isChecked)
            // Passes the permission value captured at the last refresh, so the instructions row
            // follows the new preference without waiting for onResume.
            setupXiaomiInstructions(hasOverlayPermission)
        }
    }

    private fun setupOverlayToggle(hasOverlayPermission: Boolean) {
        // On API 29 and above, the system draw-over-apps permission must also be granted. Below
        // that it counts as granted, so only the other two conditions decide.
        val overlayPermission = if (Build.VERSION.SDK_INT > 28) {
            Settings.canDrawOverlays(this)
        } else {
            true
        }
        // All three must hold. For example, with the preference on and the helper granting overlay
        // but canDrawOverlays false, the stored value becomes false.
        val overlay =
            overlayPermission && hasOverlayPermission && sharedSessionPrefs.overlayEnabled()
        sharedSessionPrefs.setOverlayEnabled(overlay)
        binding.overlayToggle.isChecked = overlay
        binding.overlayToggle.setOnCheckedChangeListener { _, isChecked ->
            sharedSessionPrefs.setOverlayEnabled(isChecked)
            requestOverlayAccess(isChecked)
            if (Build.VERSION.SDK_INT > 28) {
                // Drawing over other apps has to be allowed in the system settings
                if (!overlayPermission) {
                    val myIntent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:$packageName")
                    )
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivityForResult(myIntent, 0)
                }
            }

            setupXiaomiInstructions(hasOverlayPermission)
        }
    }

    private fun setupDataToggle() {
        // Forced visible on each resume, whatever the layout default is.
        binding.dataToggle.visibility = View.VISIBLE
        binding.dataToggle.isChecked = sharedSessionPrefs.dataEnabled()
        binding.dataToggle.setOnCheckedChangeListener { _, isChecked ->
            sharedSessionPrefs.setDataEnabled(isChecked)
        }
    }

    override fun onPreferencesChanged() {
        // Recreating rebuilds every row and subtitle from the changed preferences. The page is
        // then restored from the view model or the intent.
        recreate()
    }

    private fun requestPermissionIfEnabled(isEnabled: Boolean) {
        // Turning a feature off never triggers a request, and neither does turning it on when the
        // permission is already held.
        if (isEnabled && !PermissionHelper.hasCallPermission(this)) {
            PermissionHelper.requestCallPermission(this)
        }
    }

    private fun requestOverlayAccess(isEnabled: Boolean) {
        if (isEnabled && !PermissionHelper.hasOverlayPermission(this)) {
            PermissionHelper.requestOverlayPermission(this)
        }
    }

    private fun ensureNotificationAccess(isEnabled: Boolean) {
        if (isEnabled && !PermissionHelper.hasNotificationAccess(this)) {
            PermissionHelper.requestNotificationAccess(this)
        }
    }

    private fun openNotificationSettings() {
        // On API 31 and above the notification settings list needs exact-alarm scheduling. Without
        // it, the user is sent to the system screen that grants it instead of to the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            if (alarmManager.canScheduleExactAlarms()) {
                NotificationSettingsListActivity.start(this)
            } else {
                Intent().apply {
                    action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
                    startActivity(this)
                }
            }
        } else {
            NotificationSettingsListActivity.start(this)
        }
    }

    override fun onBackPressed() {
        // A page that is still null also differs from GENERAL, so the first back press then
        // selects the general page instead of finishing.
        if (viewModel.page.value != PreferencesViewModel.PreferencesPage.GENERAL) {
            viewModel.setPage(PreferencesViewModel.PreferencesPage.GENERAL)
        } else {
            super.onBackPressed()
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, so a single visit that goes to system settings and comes back is
        // tracked more than once.
        ScreenTracking.trackScreen(this, screenName())
    }

    companion object {
        /**
         * Tracks the open event before launching. No page extra is passed, so the page comes from
         * the view model, which starts at its own initial value.
         */
        fun start(activity: Activity) {
            Analytics.track(PreferencesOpened())
            val intent = Intent(activity, PreferencesActivity::class.java)
            ContextCompat.startActivity(activity, intent, null)
        }
    }
}
