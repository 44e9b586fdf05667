package session

import android.content.Context
import android.content.Intent
import app.session.SessionState
import com.jalvolor.JalvolorApp
import com.jalvolor.base.business.data.session.SessionTools
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.sharedpreferences.main.SharedSessionPreferences
import org.kodein.di.DI

/**
 * One signed-in user in one company, with its own DI container (JalvolorApp.createSessionDi). Its
 * per-session preferences live in the file JALVOLOR_{userId}_{companyId}; SessionRegistry keeps
 * which session is active.
 */
class Session(
    context: Context,
    override val userId: Long,
    override val id: Long,
    val domain: String?,
    override val sessionId: String = "${userId}_$id",
) : SessionTools {

    override val context: Context = context.applicationContext

    /**
     * Built on first use, from the application's container.
     */
    override val di: DI by lazy { (this.context as JalvolorApp).createSessionDi(this) }

    override val state: SessionState = SessionState()

    override val preferences: FeatureFlagStore = SharedSessionPreferences(this.context)

    /**
     * The signed-in user's id: callers read it under this name (deal owner, activities of the user).
     */
    override val expiryTime: Long
        get() = userId

    /**
     * The company id: callers read it under this name (the company of the session).
     */
    override val lastActivityTime: Long
        get() = id

    /**
     * Drops this session from the registry, e.g. when the server answers 401.
     */
    override fun release() {
        JalvolorApp.getSessionManager(context).removeSession(sessionId)
    }

    /**
     * Starts the program again from its launcher, in a new task.
     */
    override fun restart(calledFrom: String?) {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        context.startActivity(Intent.makeRestartActivityTask(launchIntent.component))
    }

    /**
     * The server refused this session (e.g. a React Native screen's request): released as
     * ResponseStatusInterceptor does on a 401.
     */
    fun handleUnauthorized() = release()

    /**
     * The company's trial has run out: the program starts again, and the start-page routing opens
     * the trial-expired screen.
     */
    fun handleTrialExpired(calledFrom: String?) {
        state.flag = true
        restart(calledFrom)
    }

    companion object {
        const val NO_SESSION = "NO_SESSION"

        /**
         * What the application's DI answers while nobody is signed in.
         */
        fun noSession(context: Context): Session = Session(context, 0L, 0L, null, NO_SESSION)
    }
}
