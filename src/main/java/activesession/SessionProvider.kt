package activesession

import app.session.SessionDependencies

/**
 * Answers the active session, or null while nobody is signed in.
 */
interface SessionProvider {
    fun getState(): SessionDependencies?
}
