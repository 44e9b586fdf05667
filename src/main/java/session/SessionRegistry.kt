package session

import activesession.SessionProvider
import android.content.Context
import app.session.SessionManager
import com.jalvolor.sharedpreferences.main.SharedSessionPreferences
import org.kodein.di.DI

/**
 * The sessions of this process and which one is active. The active session is kept in the shared
 * session preferences (activeSessionId, authenticatedUserId, selectedCompanyId,
 * selectedCompanyDomain), so it comes back when the process starts again.
 */
class SessionRegistry(context: Context) : SessionProvider, SessionManager {

    private val context: Context = context.applicationContext
    private val sharedSessionPrefs = SharedSessionPreferences(this.context)
    private val sessions = LinkedHashMap<String, Session>()
    private var activeSession: Session? = null
    private var restored = false
    private val noSession: Session by lazy { Session.noSession(this.context) }

    @Synchronized
    override fun getState(): Session? {
        if (!restored) {
            restored = true
            activeSession = restoreStoredSession()
        }
        return activeSession
    }

    private fun restoreStoredSession(): Session? {
        val sessionId = sharedSessionPrefs.activeSessionId ?: return null
        val userId = sharedSessionPrefs.authenticatedUserId ?: return null
        val companyId = sharedSessionPrefs.selectedCompanyId ?: return null
        val domain = sharedSessionPrefs.selectedCompanyDomain
        return Session(context, userId, companyId, domain, sessionId).also { sessions[sessionId] = it }
    }

    /**
     * The active session's container; with nobody signed in, that of the NO_SESSION session.
     */
    fun getActiveSessionDI(): DI = (getState() ?: noSession).di

    @Synchronized
    fun getSessionForCompany(companyId: Long): Session? {
        getState()
        return sessions.values.firstOrNull { it.id == companyId }
    }

    fun getDiForSession(session: Session): DI = session.di

    /**
     * Opens (or reopens) the session of this user in this company and makes it the active one.
     */
    @Synchronized
    fun createSession(userId: Long, companyId: Long, domain: String?): Session {
        getState()
        val session = Session(context, userId, companyId, domain)
        sessions[session.sessionId] = session
        activate(session)
        return session
    }

    @Synchronized
    fun findSession(sessionId: String?): Session? {
        getState()
        return sessions[sessionId]
    }

    /**
     * Makes an earlier session of this user and company active again.
     */
    @Synchronized
    fun restoreSession(userId: Long, companyId: Long) {
        sessions.values.firstOrNull { it.userId == userId && it.id == companyId }?.let { activate(it) }
    }

    /**
     * Nobody is active afterwards; the sessions stay known, so restoreSession can bring one back.
     */
    @Synchronized
    fun clearActiveSession() {
        getState()
        activate(null)
    }

    /**
     * Ends the active session.
     */
    @Synchronized
    fun closeSession() {
        getState()?.let { sessions.remove(it.sessionId) }
        activate(null)
    }

    /**
     * Ends every session.
     */
    @Synchronized
    fun release() {
        getState()
        sessions.clear()
        activate(null)
    }

    @Synchronized
    override fun removeSession(sessionId: String?) {
        getState()
        sessions.remove(sessionId)
        if (activeSession?.sessionId == sessionId) {
            activate(null)
        }
    }

    private fun activate(session: Session?) {
        activeSession = session
        sharedSessionPrefs.activeSessionId = session?.sessionId
        sharedSessionPrefs.authenticatedUserId = session?.userId
        sharedSessionPrefs.selectedCompanyId = session?.id
        sharedSessionPrefs.selectedCompanyDomain = session?.domain
    }

    override val isSessionValid: Boolean
        get() = getState() != null

    override val dependencies: Session?
        get() = getState()

    override val currentSession: Session?
        get() = getState()

    override val sessionId: String
        get() = getState()?.sessionId ?: Session.NO_SESSION

    @Synchronized
    override fun setSessionId(sessionId: String) {
        getState()
        sessions[sessionId]?.let { activate(it) }
    }

    override fun clearSession() {
        clearActiveSession()
    }
}
