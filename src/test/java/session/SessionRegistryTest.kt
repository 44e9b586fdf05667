/*
 * Each new SessionRegistry on the same context acts as a fresh process that reads only persisted
 * state. Creating a session makes it readable through a new registry, and closing it makes a new
 * registry read null. Clearing the active session reports "NO_SESSION", and restoring by user and
 * company brings back the earlier session id, in this registry and in a new one.
 */
package session

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The active session survives the process (jobs 0.2, 1.1), and a company switch that fails gives the
 * previous one back (job 1.3).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SessionRegistryTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the active session comes back in a new process, and a closed one does not`() {
        // The arguments are user 7, company 42 and domain "acme", as the assertions on the
        // restored state show.
        val created = SessionRegistry(context).createSession(7L, 42L, "acme")

        val restored = SessionRegistry(context).getState()!!
        assertEquals(created.sessionId, restored.sessionId)
        assertEquals(7L, restored.userId)
        assertEquals(42L, restored.id)
        assertEquals("acme", restored.domain)

        // Closing is persisted too: a registry created afterwards finds no state.
        SessionRegistry(context).closeSession()
        assertNull(SessionRegistry(context).getState())
    }

    @Test
    fun `a cleared session is restored by user and company`() {
        val registry = SessionRegistry(context)
        val first = registry.createSession(7L, 42L, "acme")

        // Clearing leaves no active state, and sessionId falls back to "NO_SESSION".
        registry.clearActiveSession()
        assertNull(registry.getState())
        assertEquals("NO_SESSION", registry.sessionId)

        // Restoring returns the session first created for user 7 and company 42, not a new id, and
        // a fresh registry sees it as well.
        registry.restoreSession(7L, 42L)
        assertEquals(first.sessionId, registry.getState()?.sessionId)
        assertEquals(first.sessionId, SessionRegistry(context).getState()?.sessionId)
    }
}
