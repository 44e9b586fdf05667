/*
 * Switches the signed-in user to another company and logs in against a company domain.
 * switchCompany sends the switch request on the IO dispatcher. On success it fetches session info
 * to learn whether the target company is active, then hands both to SplashActivity.createSession.
 * loginWithDomain runs login, which tries email and password first and falls back to a Google
 * account token. handleCompaniesResponse then either reports failure through LoginHelper on the
 * main dispatcher or switches to each stored company whose domain matches. The login paths need a
 * non-null context and stop early without it.
 */
package com.jalvolor.util.tasks.authorization

import analytics3.CrashReporter
import android.accounts.Account
import android.content.Context
import api3.SessionApi
import com.jalvolor.JalvolorApp
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.models.CompanySwitchStatus
import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.repositories.LocalEntityRepository
import com.jalvolor.ui.activities.splash.SplashActivity
import app.http.RetrofitFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import app.api.model.CompaniesSessionInfo
import app.api.model.LoginDataCookieEntity
import app.api.model.SwitchCompanyRequest
import org.json.JSONException
import org.json.JSONObject
import app.resources3.ResourceIds
import app.api.response.SimpleResponse
import app.api.response.SingleItemResponse
import retrofit2.HttpException
import app.session.SessionDependencies
import com.jalvolor.base.business.data.session.SessionTools
import signup.SignUpGoogleUserEntity
import com.google.android.gms.auth.GoogleAuthUtil
import java.util.Locale
import java.util.concurrent.Executors

/**
 * The context is used only by the login paths, which return early or report failure when it is
 * null; switchCompany uses session.context instead.
 */
class CompanySwitcher(
    private val context: Context? = null,
    private val companyRepository: LocalEntityRepository
) : app.company.CompanySwitcher {

    /**
     * Never returns null: an unsuccessful response, an exception other than HttpException, or an
     * unparseable error body all fall back to CompanySwitchDataIsCorrupted.
     */
    override suspend fun switchCompany(
        newlySelectedCompany: CompanyUserWrapper,
        session: SessionDependencies
    ): CompanySwitchStatus {
        var companySwitchStatus: CompanySwitchStatus? = null
        try {
            // Send request to switch company
            val result = withContext(Dispatchers.IO) {
                requestCompanySwitch(session.context, SwitchCompanyRequest(newlySelectedCompany.id))
            }

            // A success flag of null counts as failure, leaving the status null so the fallback
            // applies.
            if (result.success == true) {
                // Check if the target company is active according to the session info.
                val isCompanyEnabled = isCompanyEnabled(session, newlySelectedCompany)
                // The cast throws ClassCastException if session is some other SessionDependencies
                // implementation; the generic catch below then logs it and the result becomes
                // CompanySwitchDataIsCorrupted.
                companySwitchStatus = SplashActivity.createSession(
                    context = session.context,
                    currentSession = session as SessionTools,
                    switchToCompany = newlySelectedCompany,
                    isCompanyActive = isCompanyEnabled
                )
            }
        } catch (e: HttpException) {
            CrashReporter.logError(Throwable("Company Switch endpoint error", e))
            // HttpException is caught before Exception so that server error bodies can map to a
            // specific status such as CompanySwitchSsoRequired.
            companySwitchStatus = parseCompanySwitchError(e)
        } catch (e: Exception) {
            CrashReporter.logError(Throwable("Company Switch exception", e))
        }

        return companySwitchStatus ?: CompanySwitchStatus.CompanySwitchDataIsCorrupted
    }

    fun loginWithDomain(
        email: String,
        password: String?,
        account: Account?,
        domain: String,
        onLoginListener: LoginListener?
    ): Job? {
        // Without a session state nothing is launched and the caller gets null instead of a Job.
        val session = JalvolorApp.getSessionState() ?: return null

        return CoroutineScope(Dispatchers.Main).launchWithHandler {
            // Each call builds its own cached thread pool and runs login on a dispatcher backed by
            // it, so the blocking Google token request stays off the main thread.
            val executor = Executors.newCachedThreadPool()
            val dispatcher: ExecutorCoroutineDispatcher = executor.asCoroutineDispatcher()
            withContext(dispatcher) {
                login(email, password, account, domain, session, onLoginListener)
            }
        }
    }

    /**
     * Returns null both when the server reports no success and when the request throws; only the
     * throw is logged.
     */
    suspend fun fetchCompaniesSessionInfo(session: SessionDependencies): CompaniesSessionInfo? {
        return try {
            val response = withContext(Dispatchers.IO) {
                fetchSessionInfoResponse(session)
            }

            if (response.success == true) {
                response.data
            } else {
                null
            }
        } catch (e: Exception) {
            CrashReporter.logError(e)
            null
        }
    }

    private suspend fun fetchSessionInfoResponse(session: SessionDependencies): SingleItemResponse<CompaniesSessionInfo> {
        return RetrofitFactory.createRetrofitForUrl(session)
            .create(SessionApi::class.java)
            .getSessionInfo()
    }

    private suspend fun requestCompanySwitch(context: Context?, companyId: SwitchCompanyRequest): SimpleResponse {
        return RetrofitFactory.createRetrofitForUrl(context = context)
            .create(SessionApi::class.java)
            .switchCompany(companyId)
    }

    /**
     * The "error" key wins over "message". For example, {"message":"sso_enforced"} gives
     * CompanySwitchSsoRequired, while {"error":"x"} gives CompanySwitchDataIsCorrupted. A missing
     * body becomes an empty string, which JSONObject rejects, so the result is null.
     */
    private fun parseCompanySwitchError(e: HttpException): CompanySwitchStatus? {
        var companySwitchStatus: CompanySwitchStatus? = null
        try {
            val responseJSONObject = JSONObject(e.response()?.errorBody()?.string() ?: "")

            var errorMessage = ""
            if (responseJSONObject.has("error")) {
                errorMessage = responseJSONObject.getString("error")
            } else if (responseJSONObject.has("message")) {
                errorMessage = responseJSONObject.getString("message")
            }

            companySwitchStatus = if (errorMessage == "sso_enforced") {
                CompanySwitchStatus.CompanySwitchSsoRequired
            } else {
                CompanySwitchStatus.CompanySwitchDataIsCorrupted
            }
        } catch (exceptionJSON: JSONException) {
            CrashReporter.logError(Throwable("Company switch parsing JSON error:", exceptionJSON))
        }
        return companySwitchStatus
    }

    private suspend fun handleCompaniesResponse(
        result: SingleItemResponse<LoginDataCookieEntity>?,
        session: SessionDependencies,
        domain: String,
        fromGoogle: Boolean,
        onLoginListener: LoginListener?
    ) {
        // A null result, a missing success flag or a null context all go to the two-factor error
        // handler, which is posted to the main dispatcher.
        if (result == null || result.success != true || context == null) {
            CoroutineScope(Dispatchers.Main).launchWithHandler {
                LoginHelper.handleTwoFactorError(
                    onLoginListener,
                    result,
                    fromGoogle
                )
            }
        } else {
            // Every stored company with a matching domain is switched to in turn, and the status
            // each switch returns is discarded.
            for (company in companyRepository.getAll()) {
                if (company.domain == domain) {
                    switchCompany(company, session)
                }
            }
        }
    }

    private suspend fun isCompanyEnabled(
        session: SessionDependencies,
        company: CompanyUserWrapper
    ): Boolean {
        // Looks the company up in the session info and reports whether it is active.
        val companiesSessionInfo = fetchCompaniesSessionInfo(session)
        // Reports false when session info could not be fetched or the company is not listed in it.
        return companiesSessionInfo?.companies
            ?.firstOrNull { it.id == company.id }
            ?.isCompanyActive() ?: false
    }

    private suspend fun login(
        email: String,
        password: String?,
        account: Account?,
        domain: String,
        session: SessionDependencies,
        onLoginListener: LoginListener?
    ) {
        if (context == null) return
        // The company base URL comes from formatting the resource string with the domain.
        val baseUrl = String.format(context.getString(ResourceIds.companyDomainMessage), domain)
        try {
            var result: SingleItemResponse<LoginDataCookieEntity>? = null

            if (password != null) {
                result = withContext(Dispatchers.IO) {
                    loginWithCredentialsRequest(email, password, baseUrl)
                }
            }

            // The Google path runs only when no password was given or the credential request
            // returned null, and only if an account was passed.
            if (result == null && account != null) {
                result = loginWithGoogleAccount(account, baseUrl)
            }

            // fromGoogle is true whenever an account was passed, whichever request produced the
            // result.
            handleCompaniesResponse(result, session, domain, account != null, onLoginListener)
        } catch (e: HttpException) {
            // Only HttpException is caught here, so any other failure propagates to the handler
            // installed by launchWithHandler.
            CrashReporter.logError(
                Throwable(
                    "Switch company data parse error", e
                )
            )
            // The error body is read on the IO dispatcher, and the listener is called on Main only
            // when a body exists; otherwise the listener hears nothing.
            withContext(Dispatchers.IO) {
                val errorBody = e.response()?.errorBody()?.string()
                errorBody?.let {
                    withContext(Dispatchers.Main) {
                        LoginHelper.handleCompanySwitchError(onLoginListener, it)
                    }
                }
            }
        }
    }

    private suspend fun loginWithCredentialsRequest(
        email: String,
        password: String,
        baseUrl: String
    ): SingleItemResponse<LoginDataCookieEntity>? {
        if (context == null) return null
        // The request body carries the email, the password and the Android ID as device
        // identifier.
        val body = HashMap<String, String>().apply {
            put("email", email)
            put("password", password)
            put("deviceId", LoginHelper.getAndroidId(context.getContentResolver()))
        }
        val loginApi = AuthApiClient()
        return loginApi.loginWithCredentials(body, context, baseUrl)
    }

    private suspend fun loginWithGoogleAccount(account: Account?, baseUrl: String): SingleItemResponse<LoginDataCookieEntity>? {
        if (context == null || account == null) return null
        val audience = "audience:server:client_id:" +
                "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
        // GoogleAuthUtil.getToken blocks on network I/O and must not run on the main thread; here
        // it runs on the executor dispatcher chosen in loginWithDomain.
        val token = GoogleAuthUtil.getToken(context, account, audience)
        val deviceId = LoginHelper.getAndroidId(context.getContentResolver())
        // For a default locale of en_US these give "en", "US" and "en_US" respectively.
        val language = Locale.getDefault().language
        val country = Locale.getDefault().country
        val lang = Locale.getDefault().toString()
        val signUpEntity = SignUpGoogleUserEntity(
            token,
            deviceId,
            language,
            country,
            lang
        )
        val loginApi = AuthApiClient()
        return loginApi.loginWithGoogle(signUpEntity, context, baseUrl)
    }

}
