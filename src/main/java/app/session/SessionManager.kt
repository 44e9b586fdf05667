package app.session

/**
 * Holds at most one current session: setSessionId replaces it and clearSession drops it.
 */
interface SessionManager {
    val isSessionValid: Boolean

    /**
     * Returns the session dependencies for the current session
     */
    val dependencies: SessionDependencies?

    /**
     * Sets a new session with the specified session ID
     */
    fun setSessionId(sessionId: String)

    /**
     * Clears the current session
     */
    fun clearSession()
}
