/*
 * Answers feature-flag and config lookups from Firebase Remote Config, falling back to bundled
 * defaults, and pushes flag state to analytics. A boolean read checks an override first, then the
 * remote value if it is a literal true or false, then RemoteConfigDefaults. fetchRemoteConfig
 * fetches and then activates on a background thread, while activateConfig only activates. Both
 * report the flags and notify registered listeners on success, each with its own callback.
 */
package com.jalvolor.implementations.utils

import android.content.Context
import android.content.SharedPreferences
import analytics.AnalyticsTracker
import analytics3.CrashReporter
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import java.util.ArrayList
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import config.RemoteConfigDefaults
import remoteconfig.RemoteConfig
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import analytics.IdentityEvents

class RemoteConfigFeatures(override val di: DI, private val context: Context?) : RemoteConfig, DIAware {
    private val jalvolorAnalytics: IdentityEvents by instance()
    private val sharedSessionPrefs: FeatureFlagStore by instance()
    private val firebaseAnalyticsUtil: AnalyticsTracker by instance()

    companion object {
        // Two hours, which is 7,200,000 ms.
        private const val CACHE_TIMEOUT = 2 * 60 * 60 * 1000L // milliseconds
    }

    private val playBetaFeatureName: String = "play_beta"

    /**
     * Backed by a WeakHashMap, so a listener that is never unregistered is dropped once nothing
     * else references it. The synchronized wrapper guards single add and remove calls.
     */
    private val listeners: MutableSet<RemoteConfig.Listener> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    override fun register(listener: RemoteConfig.Listener) {
        listeners.add(listener)
    }

    override fun unregister(listener: RemoteConfig.Listener) {
        listeners.remove(listener)
    }

    /**
     * Copies the set under its lock and then calls the listeners outside it. This lets a callback
     * register or unregister without a concurrent modification, and no lock is held while
     * callbacks run.
     */
    private fun notifyListeners(tell: (RemoteConfig.Listener) -> Unit) = synchronized(listeners) { listeners.toList() }.forEach(tell)
    fun isBetaOverridden(): Boolean {
        return false
    }

    private fun isOverrideEnabled(context: Context, featureName: String): Boolean {
        return false
    }

    /**
     * True only for the strings true or false, in any case. Any other remote string sends callers
     * to the defaults.
     */
    private fun hasRemoteBooleanValue(key: String): Boolean = "true".equals(
        FirebaseRemoteConfig.getInstance().getString(key),
        ignoreCase = true
    ) || "false".equals(FirebaseRemoteConfig.getInstance().getString(key), ignoreCase = true)

    private fun getOverridePrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences("RemoteConfigOverride", Context.MODE_PRIVATE)
    }

    private fun getOverrideBoolean(context: Context, key: String): Boolean {
        return getOverridePrefs(context).getBoolean(key, false)
    }

    private fun getFeatureValue(featureName: String): Boolean {
        context?.let { context ->
            if (isOverrideEnabled(context, featureName)) {
                return getOverrideBoolean(context, featureName)
            }
        }
        return if (hasRemoteBooleanValue(featureName)) {
            FirebaseRemoteConfig.getInstance().getBoolean(featureName)
        } else {
            // Throws if the key is missing from the defaults or its default is not a Boolean.
            RemoteConfigDefaults.defaults(isBetaOverridden())[featureName] as Boolean
        }
    }

    /**
     * The remote long is narrowed to Int, so values outside the Int range wrap.
     */
    override fun getInt(key: String): Int = FirebaseRemoteConfig.getInstance().getLong(key).toInt()
    override fun getString(key: String): String = FirebaseRemoteConfig.getInstance().getString(key)

    override fun fetchRemoteConfig(listener: RemoteConfig.FetchListener) {
        // Creates a fresh executor on each call. The shutdown below lets this one task finish and
        // then ends the thread.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            // A zero minimum interval makes Firebase fetch from the server instead of returning a
            // cached result.
            val fetchTask = FirebaseRemoteConfig.getInstance().fetch(0L)
            // Activation runs once the fetch completes, whatever its outcome
            fetchTask.addOnCompleteListener {
                val activateTask = FirebaseRemoteConfig.getInstance().activate()
                activateTask.addOnSuccessListener {
                    reportFeatureFlags(jalvolorAnalytics)
                    listener.onSuccess()
                    notifyListeners { it.onConfigFetched() }
                }
                activateTask.addOnFailureListener {
                    listener.onFailure()
                }
            }
            try {
                // Tasks.await must not run on the main thread, which is why this body runs on the
                // executor. An error or the ten-second limit calls onFailure, while activation is
                // still driven by the completion listener.
                Tasks.await(fetchTask, 10L, TimeUnit.SECONDS)
            } catch (e: ExecutionException) {
                CrashReporter.logException(e)
                listener.onFailure()
            } catch (e: InterruptedException) {
                CrashReporter.logException(e)
                listener.onFailure()
            } catch (e: TimeoutException) {
                CrashReporter.logException(e)
                listener.onFailure()
            }
        }
        executor.shutdown()
    }

    /**
     * On success, this stores the fetch time that callers pass to isFetchStale, syncs the play
     * beta property and fires onConfigChanged. It does nothing on failure.
     */
    override fun activateConfig(){
        FirebaseRemoteConfig.getInstance().activate()
            .addOnSuccessListener {
                reportFeatureFlags(jalvolorAnalytics)
                sharedSessionPrefs.lastRemoteConfigFetch = System.currentTimeMillis()
                syncPlayBetaStatus()
                notifyListeners { it.onConfigChanged() }
            }
    }

    /**
     * A null time, or the android_forced_update_hard flag being on, always counts as stale.
     * Otherwise, a fetch three hours old gives elapsed 10,800,000 ms, which is above 7,200,000, so
     * the result is true.
     */
    override fun isFetchStale(lastFetchTime: Long?): Boolean {
        if (lastFetchTime != null && !getFeatureValue("android_forced_update_hard")) {
            val elapsed = System.currentTimeMillis() - lastFetchTime
            CrashReporter.logMessage(
                "RemoteConfig",
                "RemoteConfig cache time $CACHE_TIMEOUT" + "ms"
            )
            CrashReporter.logMessage(
                "RemoteConfig",
                "RemoteConfig last fetch ${elapsed}ms"
            )
            return elapsed > CACHE_TIMEOUT
        }
        return true
    }

    override fun getBoolean(key: String): Boolean {
        context?.let { context ->
            if (isOverrideEnabled(context, key)) {
                return getOverrideBoolean(context, key)
            }
        }
        return if (hasRemoteBooleanValue(key)) {
            FirebaseRemoteConfig.getInstance().getBoolean(key)
        } else {
            RemoteConfigDefaults.defaults(isBetaOverridden())[key] as Boolean
        }
    }

    fun syncPlayBetaStatus() {
        // Only the values add and remove change the play_beta user property, in both analytics
        // trackers. Any other value leaves it as it was.
        when (getString("android_play_beta_status")) {
            "add" -> {
                jalvolorAnalytics.setUserProperty(playBetaFeatureName, true)
                firebaseAnalyticsUtil.setUserProperty(playBetaFeatureName, "true")
            }

            "remove" -> {
                jalvolorAnalytics.setUserProperty(playBetaFeatureName, false)
                firebaseAnalyticsUtil.setUserProperty(playBetaFeatureName, "false")
            }
        }
    }

    /**
     * Walks the non-beta defaults and logs each key's default and remote string. It lists
     * key_value entries only for keys with a literal boolean remote value, so a remote TRUE for
     * key x gives x_true.
     */
    private fun reportFeatureFlags(jalvolorAnalytics: IdentityEvents) {
        val flags = ArrayList<String>()
        for ((key, value) in RemoteConfigDefaults.defaults(false)) {
            CrashReporter.logMessage(
                "JalvolorAnalytics",
                "Key: $key - Default value: $value - Firebase value ${FirebaseRemoteConfig.getInstance().getString(key)}"
            )
            if (hasRemoteBooleanValue(key)) {
                CrashReporter.logMessage("JalvolorAnalytics", "${key}_${getFeatureValue(key)}")
                flags.add("${key}_${getFeatureValue(key)}")
            }
        }
        jalvolorAnalytics.setUserProperty("feature_flags", flags)
    }
}
