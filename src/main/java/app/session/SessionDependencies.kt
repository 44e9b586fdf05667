/*
 * Declares what a running session exposes: its id, dependency container, state, flag store,
 * timestamps and context, plus calls to release or restart it.
 */
package app.session

import android.content.Context
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.kodein.di.DI

interface SessionDependencies {
    val sessionId: String

    val di: DI?

    val expiryTime: Long

    val state: SessionState

    val preferences: FeatureFlagStore?

    val lastActivityTime: Long

    val context: Context

    fun release()

    fun restart(calledFrom: String?)
}
