// Stand-in for the program's REST backend (not part of the program): the gates the server puts
// before a user's data, computed from the seed: the e-mailed verification link of a user with
// login verification on (logging in from a device not verified yet), and 402 Payment Required for
// the data of a company whose subscription is paused.
package standin.server

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import session.cookies.SessionConfig
import java.util.UUID

class LoginGates(private val store: Store) {

    private class Pending(val userId: Long, val companyId: Long, val token: String, val deviceId: String)

    /** Verifications waiting for their link, by the sid the login answered. */
    private val pending = HashMap<String, Pending>()
    private val verifiedDevices = HashSet<Pair<Long, String>>()

    /**
     * The answer to a correct login of a user with login verification on from a device that has
     * not opened a verification link yet: a new link is mailed (kept in the collection sentMails)
     * and the login answers 2fa_enabled with the sid the link goes with. The mail's button carries the
     * link click-tracked (tracked_link, on the e-mail host; clicked() answers it). Null when no verification is due.
     */
    fun verificationDue(user: JsonObject, companyId: Long, deviceId: String): Reply? {
        if (user.get("login_verification")?.asBoolean != true) return null
        val userId = user.get("id").asLong
        if (userId to deviceId in verifiedDevices) return null
        val sid = UUID.randomUUID().toString()
        val token = UUID.randomUUID().toString().replace("-", "")
        pending[sid] = Pending(userId, companyId, token, deviceId)
        val domain = store.get("companies", companyId.toString())!!.get("domain").asString
        val email = user.get("email").asString
        store.create("sentMails", JsonObject().apply {
            addProperty("to", email)
            addProperty("link", "https://$domain.${SessionConfig.host}/2fa/verify/magic/$token")
            addProperty("tracked_link", "https://email.${SessionConfig.host}/wf/click?upn=$token")
        })
        return Reply(200, JsonObject().apply {
            addProperty("success", false)
            addProperty("error", "2fa_enabled")
            add("data", JsonObject().apply {
                addProperty("sid", sid)
                addProperty("email", email)
            })
        })
    }

    /**
     * POST 2fa/verify/magic with the sid and the link's token: a match verifies the device and
     * opens the user's session (its cookie); anything else is refused.
     */
    fun verify(request: Request): Reply {
        val sid = request.body.get("sid")?.takeIf { it.isJsonPrimitive }?.asString
        val verification = pending[sid]?.takeIf { it.token == request.body.get("token")?.takeIf { t -> t.isJsonPrimitive }?.asString }
            ?: return Reply(403, Api.error("verification_failed", "Unknown or used verification link"))
        pending.remove(sid)
        verifiedDevices += verification.userId to verification.deviceId
        val token = store.newSession(verification.userId, verification.companyId)
        return Reply(200, Api.ok(JsonNull.INSTANCE), listOf("${StandInServer.TOKEN_COOKIE}=$token; Path=/"))
    }

    /**
     * GET wf/click?upn=...: a click on a mail's tracked link redirects (302) to the link that mail
     * carries, as a path on this server (which answers every program host); 404 for a link no mail has.
     * GET of a verification link's page shows whether it is still waiting to be used.
     */
    fun clicked(request: Request): Reply {
        val upn = request.param("upn")
        val mail = store.all("sentMails").firstOrNull { it.get("tracked_link")?.asString?.endsWith("upn=$upn") == true }
            ?: return Reply(404, Api.error("not_found", "Unknown tracked link"))
        val target = java.net.URI(mail.get("link").asString)
        return Reply(302, Api.ok(JsonNull.INSTANCE), headers = mapOf("Location" to target.rawPath))
    }

    fun linkPage(request: Request): Reply {
        val token = request.path.last()
        val waiting = pending.values.any { it.token == token }
        return Reply(if (waiting) 200 else 404, Api.ok(JsonObject().apply { addProperty("waiting", waiting) }))
    }

    /** 402 for a request of a paused company's session, but for the user and company it asks at login. */
    fun paymentRequired(session: Pair<Long, Long>, path: List<String>): Reply? {
        val company = store.get("companies", session.second.toString()) ?: return null
        if (company.get("status")?.asString != "paused" || path.joinToString("/") in SESSION_PATHS) return null
        return Reply(402, Api.error("payment_required", "The company's subscription is paused"))
    }

    private companion object {
        val SESSION_PATHS = setOf("user/profile", "users/me", "fe-navigation-api/user-self", "auth-settings/session-info")
    }
}
