package remoteconfig

import com.jalvolor.JalvolorApp
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * The program's remote configuration: Firebase Remote Config values over the local defaults of
 * config.RemoteConfigDefaults (RemoteConfigFeatures).
 */
interface RemoteConfig {

    fun getBoolean(key: String): Boolean

    /**
     * Whether the feature behind this flag is on: the flag's value (getBoolean).
     */
    fun isEnabled(key: String): Boolean = getBoolean(key)

    fun getString(key: String): String

    fun getInt(key: String): Int

    /**
     * Fetches fresh values and activates them; the listener hears how it went.
     */
    fun fetchRemoteConfig(listener: FetchListener)

    fun activateConfig()

    /**
     * True when values fetched at lastFetchTime (null: never) are too old to use.
     */
    fun isFetchStale(lastFetchTime: Long?): Boolean

    /**
     * Keeps [listener] (weakly, so a screen is not held) to tell it of activated values: fetched ones
     * (onConfigFetched) and earlier fetched ones activated (onConfigChanged).
     */
    fun register(listener: Listener)

    /**
     * Forgets a [listener] that register kept, so it hears of no later values.
     */
    fun unregister(listener: Listener)

    /**
     * The application's remote config, for code that has no DI at hand (the React Native bridge).
     */
    companion object {
        private val bound: RemoteConfig
            get() = (JalvolorApp.getAppContext() as DIAware).di.direct.instance()

        fun getBoolean(key: String): Boolean = bound.getBoolean(key)

        fun getString(key: String): String = bound.getString(key)

        fun getInt(key: String): Int = bound.getInt(key)
    }

    interface Listener {
        fun onConfigChanged()

        fun onConfigFetched()
    }

    interface FetchListener {
        fun onSuccess()

        fun onFailure()
    }
}
