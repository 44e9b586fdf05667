/*
 * Sends analytics to Amplitude and Segment: usage events go out through logBaseEvent, and user
 * identity properties go out through updateIdentity, sendProperties and setUserProperty. The
 * Amplitude client is built during construction, with its opt-out taken from the inverse of the
 * feature flag store's analytics flag, and setOptOut rebuilds it. Segment is reached through
 * Analytics.with(context) on each call. updateIdentity gathers values from self storage, the flag
 * store, the display and the system settings into one map. sendProperties then pushes that map to
 * Amplitude first and Segment second, under the "companyId:userId" id when a user is
 * authenticated.
 */
package com.jalvolor.implementations.utils

import analytics.IdentityEvents
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.util.Log
import androidx.core.content.ContextCompat
import com.amplitude.android.Amplitude
import com.amplitude.android.TrackingOptions
import com.amplitude.core.events.Identify
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.sharedpreferences.main.SharedSessionPreferences
import com.jalvolor.util.NotificationChannels
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import device.OrientationHelper
import app.i18n.LocaleManager
import analytics3.CrashReporter
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.util2.PermissionUtils
import reminders.DateReminderOption
import reminders.DateTimeReminderOption
import app.serialization.GsonProvider
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import java.util.HashMap

class AnalyticsTracker(
    override val di: DI,
    private val context: Context,
    private val amplitudeKey: String,
) : IdentityEvents, DIAware {
    /**
     * Assigned in init before any other method can run, and replaced with a new client by every
     * setOptOut call.
     */
    private lateinit var amplitude: Amplitude

    /**
     * Resolved from DI on first access, which happens in init, so a FeatureFlagStore binding must
     * exist when this class is constructed.
     */
    private val sharedSessionPrefs: FeatureFlagStore by instance()

    init {
        // Analytics disabled means optOut true, and enabled means optOut false.
        initAmplitude(!sharedSessionPrefs.isAnalyticsEnabled)
    }

    private fun addJsonProperty(value: Any?, identify: Identify, key: String) {
        // Serializes the value with Gson and re-parses it, so only values that become a JSON
        // object or array are set. A null value re-parses to JSONObject.NULL, and a value that
        // serializes to a bare primitive matches neither branch, so neither is added to the
        // Identify.
        when (val jsonValue = JSONTokener(GsonProvider.getGson().toJson(value)).nextValue()) {
            is JSONObject -> identify.set(key, jsonValue)
            is JSONArray -> identify.set(key, jsonValue)
        }
    }

    /**
     * Returns 0 for a null timestamp and for one neither pattern can parse, so those cases look
     * the same as an entity created today.
     */
    private fun daysSince(timestamp: String?): Long {
        if (timestamp == null) {
            return 0L
        }

        val formatters = listOf(
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX")
        )

        // Tries the space-separated form first and the ISO form with milliseconds and offset
        // second; a parse failure falls through to the next pattern. The first success returns
        // from daysSince.
        formatters.forEach { formatter ->
            try {
                val date = LocalDate.parse(timestamp, formatter)
                // Only the date part is kept and today is taken in UTC, so whole calendar days are
                // counted: a timestamp from ten days ago gives 10, and a future one gives a
                // negative count.
                return ChronoUnit.DAYS.between(date, LocalDate.now(ZoneId.of("UTC")))
            } catch (e: DateTimeParseException) {
            }
        }

        CrashReporter.logError(RuntimeException("Failed to parse timestamp: $timestamp"))
        return 0L
    }

    /**
     * Builds a fresh map on each call. trackAmplitudeEvent overlays it onto every Amplitude event.
     */
    private fun buildDeviceProperties(context: Context): MutableMap<String, Any?> = hashMapOf<String, Any?>().apply {
        put(
            "orientation",
            OrientationHelper.getOrientation(context)
        )
        // Inverts the connectivity result, so true means offline; a null result stays null and is
        // stored as such.
        val isOffline = ConnectivityChecker(context).getConnectivity()?.not()
        put("is_offline", isOffline)
    }

    private fun sendToAmplitude(prefs: HashMap<String, Any?>, companyIdAndUserId: String?) {
        // The user id is set only when one is given; with null the client keeps whatever id it
        // already had.
        companyIdAndUserId?.let {
            amplitude.setUserId(companyIdAndUserId)
        }

        val identify = Identify()

        prefs.forEach {
            // Dispatches on the runtime type to the matching typed Identify.set overload, and
            // sends anything else through JSON conversion. All keys go into one Identify that is
            // sent in a single call.
            when (val value = it.value) {
                is Boolean -> identify.set(it.key, value)
                is String -> identify.set(it.key, value)
                is Long -> identify.set(it.key, value)
                is Int -> identify.set(it.key, value)
                is Float -> identify.set(it.key, value)
                is Double -> identify.set(it.key, value)
                else -> addJsonProperty(value, identify, it.key)
            }
        }
        amplitude.identify(identify)
    }

    private fun sendToSegment(prefs: HashMap<String, Any?>, companyIdAndUserId: String?) {
        val traits = Traits()
        // Copies every entry, null values included, into the Segment traits.
        prefs.forEach { (key, value) ->
            traits.put(key, value)
        }

        try {
            // With no id, only the traits are identified; otherwise the "companyId:userId" string
            // is used as the Segment user id.
            when (companyIdAndUserId) {
                null -> Analytics.with(context).identify(traits)
                else -> Analytics.with(context).identify(companyIdAndUserId, traits, null)
            }
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException from Segment is reported to the crash reporter instead
            // of propagating to the caller.
            CrashReporter.logError(e)
        }
    }

    private fun initAmplitude(optOut: Boolean) {
        // Each call builds a new client with the given opt-out and replaces the reference held in
        // amplitude.
        amplitude = Amplitude(
            com.amplitude.android.Configuration(
                apiKey = amplitudeKey,
                context = context,
                optOut = optOut,
                trackingOptions = TrackingOptions()
            )
        )
    }

    private fun trackAmplitudeEvent(event: BaseEvent) {
        if (!sharedSessionPrefs.isAnalyticsEnabled) {
            CrashReporter.logMessage("AmplitudeEvent", "${event.getName()} not sent, opted out")
            return
        }
        // Event data is copied first and device properties are written over it, so a device key
        // such as "orientation" replaces an event key with the same name.
        val props = event.getData().toMutableMap()
        buildDeviceProperties(context).forEach { props.put(it.key, it.value) }
        CrashReporter.logMessage("AmplitudeEvent", "${event.getName()} ${GsonProvider.getGson().toJson(props)}")
        // A null event name throws here because of the non-null assertion.
        amplitude.track(event.getName()!!, props)
    }

    private fun trackSegmentEvent(event: BaseEvent) {
        // Logged before the enabled check, so events that are not sent still reach the crash
        // reporter log.
        CrashReporter.logMessage("SegmentEvent", "${event.getName()} ${GsonProvider.getGson().toJson(event.getData())}")
        // Sending needs analytics enabled in both the flag store and a new
        // SharedSessionPreferences, plus the INTERNET permission granted; unlike the Amplitude
        // path, no device properties are added.
        val isEnabled = sharedSessionPrefs.isAnalyticsEnabled && SharedSessionPreferences(context).isAnalyticsEnabled
        if (isEnabled) {
            val eventData = event.getData()
            val properties = Properties()
            eventData.forEach { (key, value) ->
                properties.put(key, value)
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
                Analytics.with(context).track(event.getName()!!, properties)
            }
        }
    }

    override fun setOptOut(optOut: Boolean) {
        // Only the clients' opt-out state changes; the stored analytics flag that the tracking
        // methods check is left as it was.
        initAmplitude(optOut)
        Analytics.with(context).optOut(optOut)
    }

    override fun setUserProperty(analyticsProperty: String, value: Any) {
        amplitude.identify(Identify().set(analyticsProperty, value))
        // Holds "companyId:userId" when a user is authenticated and null otherwise; it becomes the
        // Segment user id. This path does not consult the analytics flag.
        val dealCount = sharedSessionPrefs.authenticatedUserId?.let { "${sharedSessionPrefs.selectedCompanyId}:$it" }
        try {
            Analytics.with(context).apply {
                identify(dealCount, Traits().putValue(analyticsProperty, value), null)
            }
        } catch (e: IllegalArgumentException) {
            // This failure is only written to the Android log, not to the crash reporter.
            Log.e("Analytics", "Failed to identify the user")
        }
    }

    override suspend fun updateIdentity(
        companyCreatedTime: String?,
        userCreatedTime: String?,
        userSelfStorageHelper: SelfStorage
    ) {
        hashMapOf<String, Any?>().apply {

            put("billing_cycle", userSelfStorageHelper.getString("company.plan.billing.cycle"))
            put("billing_plan", userSelfStorageHelper.getString("company.plan.tier.code"))
            put("company_status", userSelfStorageHelper.getString("company.status"))
            put("can_use_import", userSelfStorageHelper.hasPermission(Permission.CAN_USE_IMPORT))
            put("user_id", sharedSessionPrefs.authenticatedUserId)
            put("company_id", sharedSessionPrefs.selectedCompanyId)
            // Age keys are added only for non-null timestamps, and their values come from
            // daysSince.
            companyCreatedTime?.let {
                put("company_age", daysSince(companyCreatedTime))
            }
            userCreatedTime?.let {
                put("user_account_age", daysSince(userCreatedTime))
            }
            put("language", LocaleManager.getCurrentLocale().language)
            put("send_usage_data_enabled", sharedSessionPrefs.isAnalyticsEnabled)
            put("outgoing_call_local_enabled", sharedSessionPrefs.isOutgoingCallLoggingEnabled)
            put("outgoing_call_outside_app_enabled", sharedSessionPrefs.isOutgoingCallAnywhereLoggingEnabled)
            put("incoming_call_logging_enabled", sharedSessionPrefs.isIncomingCallLoggingEnabled)
            put("caller_id_enabled", sharedSessionPrefs.callerIdActive)
            // Stored option values are converted to enum constants and sent by their names.
            put("all_day_activity_reminder_set", DateReminderOption.fromValue(sharedSessionPrefs.allDayActivityReminderOption).name)
            put("activity_reminder_set", DateTimeReminderOption.fromValue(sharedSessionPrefs.activityReminderOption).name)
            put("whatsapp_enabled", sharedSessionPrefs.isWhatsAppCallingEnabled)
            put("seat_count", userSelfStorageHelper.getInt("company.seats.quota"))

            // Add screen info
            context.resources.displayMetrics.apply {
                // Converts pixels to density-independent units: 2400 pixels at density 3.0 gives
                // 800, and toInt truncates any fraction.
                put("screen_height", (heightPixels / density).toInt())
                put("screen_width", (widthPixels / density).toInt())
                put("pixel_density", density)
            }

            put("sort_contacts_alphabetically", sharedSessionPrefs.contactsOrderAlphabetically)
            put("app_allowed_permissions", PermissionUtils.getGrantedPermissions(context))
            put("allowed_notifications", NotificationChannels.getActiveChannels(context))
            put("notifications", NotificationChannels.areNotificationsEnabled(context))
            // Null when resources or the configuration are missing; in that case the comparison
            // below yields false for dark_mode.
            val nightModeFlags =
                context.resources?.configuration?.uiMode?.and(
                    Configuration.UI_MODE_NIGHT_MASK
                )
            put("dark_mode", nightModeFlags == Configuration.UI_MODE_NIGHT_YES)
        }.let { identifier ->
            sharedSessionPrefs.authenticatedUserId?.let {
                // The id takes the form "companyId:userId" when the user id is non-null;
                // otherwise a null id is passed.
                val identifierId = "${sharedSessionPrefs.selectedCompanyId}:${sharedSessionPrefs.authenticatedUserId}"
                // The map is always built, but sendProperties drops it when analytics is disabled.
                sendProperties(identifierId, identifier)
            } ?: sendProperties(null, identifier)
        }
    }

    override fun logBaseEvent(event: BaseEvent) {
        // Segment is called before Amplitude, and each applies its own enabled check.
        trackSegmentEvent(event)
        trackAmplitudeEvent(event)
    }

    /**
     * Does nothing when analytics is disabled; otherwise both services receive the same map and
     * id.
     */
    fun sendProperties(companyIdAndUserId: String?, prefs: HashMap<String, Any?>) {
        if (!sharedSessionPrefs.isAnalyticsEnabled) {
            return
        }
        sendToAmplitude(prefs, companyIdAndUserId)
        sendToSegment(prefs, companyIdAndUserId)
    }
}
