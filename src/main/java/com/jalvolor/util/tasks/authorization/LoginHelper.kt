/*
 * Runs one login attempt (stored token, email and password, or Google account) through to a
 * created Session, then starts cold-launch sync and reports the outcome to the listeners.
 * logUserIn moves the work onto a thread pool, and completeLogin picks a path through loginByType.
 * Token login fetches the user profile and picks the default company. The other paths post the
 * login request, and on success handleLoginResponse resolves the company domain, tries
 * loginByDomain, falls back to loginByToken, and checks whether the company is paused. The shared
 * loginFinished flag marks paths that already told the listener the result, so completeLogin does
 * not send a second, generic failure.
 */
package com.jalvolor.util.tasks.authorization

import android.accounts.Account
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.provider.Settings
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import authentication.AuthMethod
import analytics3.CrashReporter
import app.api.model.LoginDataCookieEntity
import app.api.model.UserData
import app.api.response.SingleItemResponse
import app.company.CompanyDataListener
import app.navigation2.ScreenNavigator
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.GoogleAuthUtil
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalvolor.JalvolorApp
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.SharedPreferencesSelfStorage
import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.repositories.LocalEntityRepository
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.sharedpreferences.main.SessionPreferencesImpl
import com.jalvolor.ui.activities.loginverification.LoginVerificationRepository
import cookie.toCookie
import featureusage.FeatureFlags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import org.kodein.di.direct
import org.kodein.di.instance
import retrofit2.HttpException
import router.args.WelveVoInitArgs
import session.Session
import session.cookies.SessionConfig
import signup.SignUpGoogleUserEntity
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher
import com.jalvolor.repositories.workers.SyncScheduler

class LoginHelper(
    private val activity: Activity,
    private val sharedSessionPrefs: FeatureFlagStore,
    private val companyRepository: LocalEntityRepository,
    private val onLoginListener: LoginListener?,
    private val onEnoughDataToShowUI: CompanyDataListener?,
    private val requestSource: AuthMethod,
    private val router: ScreenNavigator
) {
    // Set once the login flow has finished or its outcome was already reported
    private var loginFinished = false

    /**
     * Builds a new cached thread pool on each call and runs completeLogin on its dispatcher, so
     * the caller suspends until the whole flow, including sync scheduling, has returned.
     */
    suspend fun logUserIn(email: String?, password: String?, userLoginType: LoginType, account: Account? = null, url: String? = null) {
        val executor = Executors.newCachedThreadPool()
        withContext(executor.asCoroutineDispatcher()) {
            completeLogin(email, password, userLoginType, account, url)
        }
    }

    private suspend fun loginByDomain(domain: String): Session? {
        val url = "https://$domain.$USERS_ME_URL"
        val token = SessionConfig.findSessionToken(SharedPrefsCookiePersistor(activity)) ?: return null
        val userAccessResponse = LoginVerificationRepository()
            .fetchUserPermissions(url, token, activity)
            ?: return null

        // Only users without sales app access get a session here, marked as restricted in their
        // per-user preferences. Users with access get null, so handleLoginResponse falls back to
        // loginByToken.
        return if (!userAccessResponse.hasAccessToSalesApp) {
            val userId = userAccessResponse.userId
            val companyId = userAccessResponse.companyId
            if (userId === null || companyId === null) {
                return null
            }
            val sp = SessionPreferencesImpl(
                activity,
                userId,
                companyId
            )

            sp.isAccountRestricted = true
            createSession(userId, companyId, domain)
        } else {
            return null
        }
    }

    /**
     * Fetches the company verification status. When it is "paused" and both ids are present, sets
     * the isWelveVo preference and opens the pipeline screen with the company name and the pause
     * start and end dates. Any other status leaves navigation untouched.
     */
    private suspend fun handlePausedCompany(url: String, userId: Long?, companyId: Long?) {
        val token = SessionConfig.findSessionToken(SharedPrefsCookiePersistor(activity)) ?: return
        val verificationResponse =
            LoginVerificationRepository().fetchVerificationStatus(url, token, activity)

        if (verificationResponse.companyStatus == "paused") {
            if (userId === null || companyId === null) { return }
            val sessionPreferences = SessionPreferencesImpl(
                activity,
                userId,
                companyId
            )
            sessionPreferences.isWelveVo = true
            router.openPipelineScreen(
                activity,
                WelveVoInitArgs(
                    verificationResponse.companyName,
                    verificationResponse.startPauseDate,
                    verificationResponse.endPauseDate
                )
            )
        }
    }

    /**
     * Any exception from session creation or the repository write is logged and turned into null,
     * so callers only have to check for null.
     */
    private suspend fun createSession(userId: Long, companyId: Long, domain: String): Session? {
        return try {
            val session = JalvolorApp.getSessionManager().createSession(userId, companyId, domain)
                ?: return null

            // Passes an empty company list to the repository transaction after the session exists;
            // a failure here still discards the session result through the catch.
            companyRepository.saveAllInTransaction(emptyList())

            session
        } catch (e: Exception) {
            CrashReporter.logError(Throwable("token login error", e))
            null
        }
    }

    private suspend fun performLogin(
        email: String?,
        password: String?,
        googleAccount: Account?,
        userLoginType: LoginType,
    ): Session? {
        return try {
            // Every type except GOOGLE_LOGIN goes through credentialsLogin. If email is null, the
            // !! throws, the generic catch below turns that into null, and completeLogin reports a
            // generic failure.
            val successfulResponse = when (userLoginType) {
                LoginType.GOOGLE_LOGIN -> googleLogin(googleAccount)
                else -> credentialsLogin(email!!, password)
            }

            // A null response, for example from a missing Google account or password, also lands
            // here. handleTwoFactorError calls back only for "2fa_enabled". loginFinished is set
            // only in that case, so completeLogin reports any other failure.
            if (successfulResponse?.success != true) {
                CoroutineScope(Dispatchers.Main).launchWithHandler {
                    handleTwoFactorError(onLoginListener, successfulResponse, null != googleAccount)
                }
                loginFinished = successfulResponse?.error == "2fa_enabled" && successfulResponse.data?.sid != null
                return null
            }

            // A successful response without an email, as with a Google login started without one,
            // returns null without setting loginFinished, so completeLogin reports failure code 5
            // or 0.
            if (email == null) return null
            handleLoginResponse(successfulResponse)
        } catch (e: HttpException) {
            // The error body is read on the IO dispatcher and mapped to a listener code on Main by
            // handleCompanySwitchError. loginFinished is set even when no body is present.
            CrashReporter.logError(Throwable("Login POST failed with HttpException", e))
            withContext(Dispatchers.IO) {
                val errorBody = e.response()?.errorBody()?.string() ?: return@withContext
                withContext(Dispatchers.Main) { handleCompanySwitchError(onLoginListener, errorBody) }
            }
            loginFinished = true

            null
        } catch (e: Exception) {
            // Non-HTTP failures, including Google auth and IO errors from googleLogin, leave
            // loginFinished untouched, so completeLogin reports the generic failure.
            CrashReporter.logError(Throwable("Login POST failed against new cookies endpoint", e))
            null
        }
    }

    private suspend fun loginByType(
        password: String?,
        userLoginType: LoginType,
        username: String?,
        token: String?,
        googleAccount: Account?
    ): Session? {
        // A TOKEN_LOGIN with a null token falls through to performLogin, which then tries
        // credentials. The token string itself is passed as loginByToken's url argument.
        if (userLoginType == LoginType.TOKEN_LOGIN && null != token) {
            return loginByToken(token)
        } else {
            return performLogin(
                username,
                password,
                googleAccount,
                userLoginType
            )
        }
    }

    /**
     * Process the success response from a standard email/password or google authentication attempt.
     *
     * @param successfulResponse response from standard email/password or google authentication attempt
     * @return session if login was successful, null otherwise
     */
    private suspend fun handleLoginResponse(successfulResponse: SingleItemResponse<LoginDataCookieEntity>?): Session? {
        val data = successfulResponse?.data
        val domain = data?.defaultCompany?.domain
        val redirectUrl = data?.redirectUrl
        val sessionDependencies: Session?

        if (null == domain) {
            // With no default company domain, a redirect URL means a sign-up continuation. The URL
            // is saved, the cookie store is cleared, and only a cookie named "signup" is stored
            // again before failure code 4 is reported.
            if (redirectUrl != null) {
                sharedSessionPrefs.signUpCompanyRedirectUrl = redirectUrl
                // Clearing comes first, so afterwards the persistor holds at most the signup
                // cookie.
                SharedPrefsCookiePersistor(activity.applicationContext).clear()
                data?.cookies?.let { cookie ->
                    if (cookie.name == "signup") {
                        cookie.toCookie()?.let {
                            SharedPrefsCookiePersistor(activity.applicationContext)
                                .saveAll(listOf(it))
                        }
                    }
                }

                withContext(Dispatchers.Main) { onLoginListener?.onLoginFailed(4) }
            } else {
                // No domain and no redirect URL is reported as failure code 13.
                withContext(Dispatchers.Main) { onLoginListener?.onLoginFailed(13) }
            }

            loginFinished = true
            return null
        } else {
            // The restricted-access session from loginByDomain takes priority. Otherwise the
            // profile URL on the same subdomain is used for a token login.
            sessionDependencies =
                loginByDomain(domain) ?: loginByToken("https://$domain.$PROFILE_URL")
        }

        // This runs even when no session was created. The flag is then set, so completeLogin
        // returns without any further callback.
        handlePausedCompany(
            "https://$domain.${Companion.USER_SELF_URL}",
            sessionDependencies?.expiryTime,
            sessionDependencies?.lastActivityTime
        )
        loginFinished = true

        return sessionDependencies
    }

    /**
     * Requires a stored session token. A profile with no companies is recorded as
     * NoCompaniesFoundForProfileUrlException and yields null, and so does any exception from the
     * fetch or company selection.
     */
    private suspend fun loginByToken(url: String): Session? {
        val token = SessionConfig.findSessionToken(SharedPrefsCookiePersistor(activity)) ?: return null
        return try {
            val userResponse = LoginVerificationRepository().fetchUserSession(url, token, activity)
            val user = userResponse.user
            val companiesList = user.companies.orEmpty()
            if (companiesList.isEmpty()) {
                CrashReporter.logAndRecordException(NoCompaniesFoundForProfileUrlException)
                return null
            }
            // The default company comes from the response's additionalData, not from the user
            // object. A null id makes selectDefaultCompany return null.
            val defaultCompanyId = userResponse.additionalData.defaultCompanyId
            val userCompanies = user.toCompanyModels()

            selectDefaultCompany(user, userCompanies, defaultCompanyId)
        } catch (e: Exception) {
            CrashReporter.logError(Throwable("token login error", e))
            null
        }
    }

    @Throws(GoogleAuthException::class, IOException::class)
    private suspend fun googleLogin(googleAccount: Account?): SingleItemResponse<LoginDataCookieEntity>? {
        if (googleAccount == null) {
            return null
        }
        // Obtains a Google ID token for the server audience. GoogleAuthException and IOException
        // propagate to performLogin's generic catch.
        val idToken = GoogleAuthUtil.getToken(
            activity,
            googleAccount,
            "audience:server:client_id:YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
        )
        val deviceId = getAndroidId(activity.contentResolver)
        // Sends the device id along with the locale language, country and full tag, for example
        // "en", "US" and "en_US".
        val request = SignUpGoogleUserEntity(
            idToken,
            deviceId,
            Locale.getDefault().language,
            Locale.getDefault().country,
            Locale.getDefault().toString()
        )
        return AuthApiClient().loginWithGoogle(request, activity)
    }

    private suspend fun credentialsLogin(email: String, password: String?): SingleItemResponse<LoginDataCookieEntity>? {
        // A null password skips the request and returns null. performLogin then finds no response,
        // so the two-factor handler does nothing and a generic failure follows.
        if (password != null) {
            val params = HashMap<String, String>()
            params["email"] = email
            params["password"] = password
            params["deviceId"] = getAndroidId(activity.contentResolver)
            return AuthApiClient().loginWithCredentials(params, activity)
        }
        return null
    }

    private suspend fun selectDefaultCompany(
        user: UserData,
        companies: List<CompanyUserWrapper>,
        defaultCompanyId: Long?
    ): Session? {
        // A session is created only when the default company id is present and matches one of the
        // user's companies. Otherwise the result is null.
        if (null == defaultCompanyId) {
            return null
        }

        val defaultCompany = user.findDefaultCompany(companies, defaultCompanyId)

        return if (defaultCompany != null) {
            val session: Session = JalvolorApp.getSessionManager().createSession(
                user.id,
                defaultCompanyId,
                defaultCompany.domain
            ) ?: return null
            // Stores the whole company list, not just the default company, and then writes the
            // user name, the email and an SSO-enabled flag into storage keyed by the new session
            // id.
            companyRepository.saveAllInTransaction(companies)
            val prefs = SharedPreferencesSelfStorage(activity, session.sessionId)
            prefs.putString("user.name", user.name)
            prefs.putString("user.email", user.email)
            prefs.putBoolean("company.sso.enabled", true)

            session
        } else {
            null
        }
    }

    /**
     * Runs its body once, while FeatureFlags.visible is false. It reports the stored authenticated
     * user and selected company ids to CrashReporter when both are present, then sets the flag so
     * later logins skip this.
     */
    private fun saveDefaultCompanyPrefs() {
        if (!FeatureFlags.visible) {
            val dealCounter = sharedSessionPrefs.authenticatedUserId
            val lastLoginTime = sharedSessionPrefs.selectedCompanyId

            if (dealCounter != null && lastLoginTime != null) {
                CrashReporter.setUserAndCompany(dealCounter, lastLoginTime)
            }

            FeatureFlags.visible = true
        }
    }

    private suspend fun completeLogin(
        email: String?,
        password: String?,
        userLoginType: LoginType,
        googleAccount: Account?,
        token: String?,
    ) {
        val metaTag = "${Companion.TAG}.parseLoginData()"
        val sd = loginByType(password, userLoginType, email, token, googleAccount)
        // A null session with loginFinished still false means no path reported the outcome.
        // Google-initiated requests get code 5, all others get 0.
        if (null == sd) {
            if (loginFinished) {
                // Callback is already called
                return
            }
            CoroutineScope(Dispatchers.Main).launchWithHandler {
                if (requestSource == AuthMethod.Google) {
                    onLoginListener?.onLoginFailed(5)
                } else {
                    onLoginListener?.onLoginFailed(0)
                }
            }
            return
        } else {
            CrashReporter.logMessage(metaTag, "Login successful.")
            saveDefaultCompanyPrefs()
            // Set flag that user is now authorized
            CrashReporter.setUserAuthorized(true)

            // Clear stored login verification data
            activity.getSharedPreferences("login_verification", Context.MODE_PRIVATE).edit().clear()
                .apply()
        }

        val sessionState = JalvolorApp.getSessionState()
        // Even with a created session, a missing session state is reported as failure code 0 and
        // sync is never started.
        if (sessionState == null) {
            CoroutineScope(Dispatchers.Main).launchWithHandler {
                onLoginListener?.onLoginFailed(0)
            }
            return
        }
        // The sync scheduler comes from the session's DI container, and the !! throws if that
        // container is null.
        val syncScheduler: SyncScheduler = sessionState.di!!.direct.instance()
        syncScheduler.syncColdLaunch("login")

        val liveData = syncScheduler.getColdLaunchWorkInfo()
        // The observer calls onEnoughData once, either when the cold-launch work signals
        // allow_splash or when it reaches a finished state, whether it succeeded, failed or was
        // cancelled. It removes itself at that point, so later updates are ignored.
        val observer = object : Observer<WorkInfo?> {
            override fun onChanged(workInfo: WorkInfo?) {
                if (workInfo != null && workInfo.outputData.getBoolean("allow_splash", false)) {
                    onEnoughDataToShowUI?.onEnoughData(sd)
                    liveData.removeObserver(this)
                } else if (workInfo != null && workInfo.state.isFinished) {
                    onEnoughDataToShowUI?.onEnoughData(sd)
                    liveData.removeObserver(this)
                }
            }
        }
        // LiveData only accepts observeForever on the main thread, hence the switch away from the
        // executor dispatcher.
        withContext(Dispatchers.Main) {
            liveData.observeForever(observer)
        }
        syncScheduler.schedulePeriodicSync()
        // Launched without waiting after periodic sync is scheduled, so the retry callback with 1
        // can arrive before the observer reports enough data.
        CoroutineScope(Dispatchers.Main).launchWithHandler {
            onLoginListener?.onLoginRetry(
                1
            )
        }
    }

    companion object {
        private val TAG = LoginHelper::class.java.simpleName
        private val PROFILE_URL = "${SessionConfig.host}/api/v1/user/profile"
        private val USERS_ME_URL = "${SessionConfig.host}/api/v1/users/me"
        private val USER_SELF_URL = "${SessionConfig.host}/api/v1/fe-navigation-api/user-self"

        /**
         * Reads the device's Settings.Secure ANDROID_ID, which is sent with both credential and
         * Google login requests.
         */
        fun getAndroidId(resolver: ContentResolver): String {
            return Settings.Secure.getString(
                resolver,
                Settings.Secure.ANDROID_ID
            )
        }

        fun getProfileUrl(): String {
            return PROFILE_URL
        }

        /**
         * Acts only on the "2fa_enabled" error with a non-null sid. The listener then gets
         * onLoginSuccess with the sid, the email and the Google origin, immediately followed by
         * onLoginFailed(7).
         */
        fun handleTwoFactorError(
            onLoginListener: LoginListener?,
            errorResponse: SingleItemResponse<LoginDataCookieEntity>?,
            fromGoogle: Boolean
        ) {
            if (errorResponse?.error == "2fa_enabled") {
                errorResponse.data?.sid?.let {
                    onLoginListener?.onLoginSuccess(
                        it,
                        errorResponse.data?.email,
                        fromGoogle
                    )
                    onLoginListener?.onLoginFailed(7)
                }
            }
        }

        /**
         * Maps the JSON "error" field of an HTTP error body to a listener code. A missing field
         * becomes "blank" and, like any unknown value, yields code 0. A body that is not valid
         * JSON is only logged, so the listener gets no callback.
         */
        fun handleCompanySwitchError(onLoginListener: LoginListener?, remoteResponse: String) {
            try {
                val jsonRootObject = JSONObject(remoteResponse)

                val errorMsg = if (jsonRootObject.has("error")) {
                    jsonRootObject.getString("error")
                } else {
                    "blank"
                }

                when (errorMsg) {
                    "server_error" -> onLoginListener?.onLoginFailed(9)
                    "sso_enforced" -> onLoginListener?.onLoginFailed(8)
                    "failed_to_get_sign_up_data" -> onLoginListener?.onLoginFailed(14)
                    "account_locked" -> onLoginListener?.onLoginFailed(12)
                    "verify_google_login" -> onLoginListener?.onLoginFailed(10)
                    else -> onLoginListener?.onLoginFailed(0)
                }
            } catch (e: JSONException) {
                CrashReporter.logError(Throwable("company switch error:", e))
            }
        }
    }
}
