package app.session

import com.jalvolor.base.business.data.session.SessionTools

/**
 * Holds at most one current session: setSessionId replaces it and clearSession drops it.
 */
interface SessionManager {
    val isSessionValid: Boolean

    /**
     * Returns the session dependencies for the current session
     */
    val dependencies: SessionDependencies?

    val currentSession: SessionTools?

    /**
     * The current session's id, "NO_SESSION" without one
     */
    val sessionId: String

    /**
     * Forgets the session with this id; when it is the current one, there is no current session
     * afterwards
     */
    fun removeSession(sessionId: String?)

    /**
     * Sets a new session with the specified session ID
     */
    fun setSessionId(sessionId: String)

    /**
     * Clears the current session
     */
    fun clearSession()
}
