package app.session

import android.content.Context
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.kodein.di.DI

interface SessionDependencies {
    val sessionId: String

    /**
     * Both the DI container and the preferences may be null, so callers must check.
     */
    fun getDI(): DI?

    fun getExpiryTime(): Long

    fun getState(): SessionState

    fun getPreferences(): FeatureFlagStore?

    fun getLastActivityTime(): Long

    fun getContext(): Context

    fun release()

    fun restart(calledFrom: String?)
}
