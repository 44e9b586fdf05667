/*
 * Validates a two-factor verification link and finishes sign-in from it, exposing the outcome to
 * an activity through LiveData. Construction checks that the link matches a verification pattern
 * and has a company subdomain. If so, it reads a stored sid and runs verifyLink on the IO
 * dispatcher. Otherwise it sets the error state at once. A successful verification switches to the
 * matching company when a session exists, or opens login with a redirect back to this flow. Every
 * outcome that changes the UI is set on the main thread.
 */
package com.jalvolor.ui.activities.loginverification

import analytics3.CrashReporter
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.session.SessionDependencies
import com.jalvolor.JalvolorApp
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.repositories.LocalEntityRepository
import com.jalvolor.ui.activities.login.LoginActivity
import com.jalvolor.util.tasks.authorization.CompanySwitcher
import com.jalvolor.util.tasks.authorization.LoginHelper
import events.SingleLiveEvent
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import session.cookies.SessionConfig

class LoginVerificationLinkViewModel(
    private val appContext: Application,
    private val companyRepository: LocalEntityRepository,
    private val link: String,
    private val useCase: LoginVerificationRepository = LoginVerificationRepository()
) : ViewModel(), LoginVerificationState {

    override val error = MutableLiveData<Boolean>()
    override val loading = MutableLiveData<Boolean>()
    override val startActivity = MutableLiveData<Intent>()
    override val finishActivity = SingleLiveEvent<Boolean>()

    init {
        // Both checks must pass; a link on the bare host or with no scheme goes straight to the
        // error state.
        if (isVerificationLink(link) && isCompanyHostLink(link)) {
            // The stored sid falls back to an empty string when it is absent.
            val sid = appContext.getSharedPreferences(
                "login_verification",
                Context.MODE_PRIVATE
            ).getString("sid", "") ?: ""
            viewModelScope.launchWithHandler {
                withContext(Dispatchers.IO) {
                    verifyLink(sid)
                }
            }
        } else {
            loading.value = false
            error.value = true
            CrashReporter.logError(Jalvolor2FAException("2FA has failed to verify this link: $link"))
        }
    }

    override fun launchLoginAndFinish() {
        startActivity.value = LoginActivity.newIntent(appContext)
        finishActivity.value = true
    }

    fun getCompanyDomain() = if (isVerificationLink(link) && isCompanyHostLink(link)) {
        val uri = URI(link)
        val host = uri.host
        "${uri.scheme}://${host.substring(0, host.length - SessionConfig.host.length)}"
    } else {
        ""
    }

    /**
     * An unparsable link, or one with no host or scheme, returns false instead of throwing.
     */
    private fun isCompanyHostLink(link: String): Boolean {
        val uri = runCatching { URI(link) }.getOrNull() ?: return false
        val host = uri.host ?: return false
        return uri.scheme != null && host.endsWith("." + SessionConfig.host, ignoreCase = true)
    }

    /**
     * Takes the text after the last slash, so ".../appmagic/abc123" gives "abc123"; a link ending
     * in "/" gives an empty string.
     */
    fun getSid() = if (isVerificationLink(link)) {
        link.substring(link.lastIndexOf("/") + 1, link.length)
    } else {
        ""
    }

    fun getSessionTokenUrl(): String = if (getCompanyDomain().isNotEmpty()) {
        getCompanyDomain() + getLinkPattern()
    } else {
        ""
    }

    fun getRedirectUrl(): String = if (getCompanyDomain().isNotEmpty()) {
        getCompanyDomain() + LoginHelper.getProfileUrl()
    } else {
        ""
    }

    /**
     * Switches company and finishes the activity
     */
    private suspend fun authorizeSession(session: SessionDependencies) {
        val companies: List<CompanyUserWrapper> = companyRepository.getAll()
        // Unlike getCompanyDomain, this drops the dot too, so "acme.example.com" becomes "acme" to
        // compare with company.domain.
        val companyDomain = URI(link).host.substring(0, URI(link).host.lastIndexOf("." + SessionConfig.host))
        companies.forEach { company ->
            if (company.domain == companyDomain) { // Found authenticated company, switch to it
                // Each matching company waits 2.5 seconds before its switch.
                delay(2500)
                CompanySwitcher(companyRepository = companyRepository).switchCompany(company, session)
            }
        }
        // The finish event is sent even when no company matched.
        CoroutineScope(Dispatchers.Main).launchWithHandler {
            finishActivity.value = true
        }
    }

    /**
     * This runs on IO, so each LiveData update is posted to a Main coroutine, since setting value
     * is only allowed on the main thread.
     */
    private suspend fun verifyLink(sid: String) {
        try {
            val sessionTokenUrl = getSessionTokenUrl()
            // Pairs the stored sid with the one taken from the link.
            val verifyEntity = LoginVerificationRepository.VerifyRequest(sid, getSid())

            CrashReporter.logMessage(
                "LoginVerificationLinkViewModel",
                "Session token url: $sessionTokenUrl"
            )

            // The token URL is always built from the magic pattern, even when the link matched the
            // appmagic one.
            val response = useCase.sendVerification(sessionTokenUrl, verifyEntity, appContext)

            if (response.isSuccessful) {
                // Verify that the user has logged and continue flow
                val session = JalvolorApp.getSessionState()
                // A null session state means no one is signed in, so login is opened with the
                // redirect and company domain.
                if (session != null) {
                    authorizeSession(session)
                } else {
                    // The user is not yet logged in: open the login screen with a redirect back to this flow.
                    CoroutineScope(Dispatchers.Main).launchWithHandler {
                        startActivity.value = LoginActivity.createLoginIntent(appContext, getRedirectUrl(), getCompanyDomain())
                        finishActivity.value = true
                    }
                }
            } else {
                CoroutineScope(Dispatchers.Main).launchWithHandler {
                    loading.value = false
                    error.value = true
                    CrashReporter.logError(
                        Jalvolor2FAException(
                            "2FA has failed session token result. Session token url: $sessionTokenUrl"
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception, including a URI parse failure in authorizeSession, is logged and
            // becomes the error state.
            CrashReporter.logError(Jalvolor2FAException("2FA has failed with exception: ${e.message}", e))
            CoroutineScope(Dispatchers.Main).launchWithHandler {
                loading.value = false
                error.value = true
            }
        }
    }

    companion object {

        private val LOGIN_VERIFICATION_LINK = "${SessionConfig.host}/2fa/verify/magic"
        private val LOGIN_VERIFICATION_APP_LINK = "${SessionConfig.host}/2fa/verify/appmagic"
        const val JALVOLOR_EMAIL = "/email.vendor.example/"

        fun getLinkPattern() = LOGIN_VERIFICATION_LINK
        fun getAppLinkPattern() = LOGIN_VERIFICATION_APP_LINK

        /**
         * Matches by substring anywhere in the link, so the host check in the view model is still
         * needed.
         */
        fun isVerificationLink(link: String) = link.contains(getLinkPattern()) || link.contains(getAppLinkPattern())
    }
}
