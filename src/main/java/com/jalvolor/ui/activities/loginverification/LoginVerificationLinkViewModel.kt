package com.jalvolor.ui.activities.loginverification

import analytics3.CrashReporter
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.K_2
import androidx.lifecycle.l0_2
import app.session.SessionDependencies
import com.jalvolor.JalvolorApp
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.repositories.LocalEntityRepository
import com.jalvolor.ui.activities.login.LoginActivity
import com.jalvolor.util.tasks.authorization.CompanySwitcher
import com.jalvolor.util.tasks.authorization.LoginHelper
import events.SingleLiveEvent
import java.net.URI
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import session.cookies.SessionConfig

class LoginVerificationLinkViewModel(
    private val appContext: Application,
    private val companyRepository: LocalEntityRepository,
    private val link: String,
    private val useCase: LoginVerificationRepository = LoginVerificationRepository()
) : l0_2(), LoginVerificationState {

    override val error = K_2<Boolean>()
    override val loading = K_2<Boolean>()
    override val startActivity = K_2<Intent>()
    override val finishActivity = SingleLiveEvent()

    init {
        // An invalid link goes straight to the error state and no request is made.
        if (isVerificationLink(link) && isCompanyHostLink(link)) {
            val sid = appContext.getSharedPreferences(
                "login_verification",
                Context.MODE_PRIVATE
            ).getString("sid", "") ?: ""
            CoroutineScope(Dispatchers.Main).launchWithDefaultHandler {
                // The request runs off the main thread. State changes go back through separate
                // main-thread scopes.
                withContext(Executors.newCachedThreadPool().asCoroutineDispatcher()) {
                    verifyLink(sid)
                }
            }
        } else {
            loading.q(false)
            error.q(true)
            CrashReporter.logError(Jalvolor2FAException("2FA has failed to verify this link: $link"))
        }
    }

    override fun launchLoginAndFinish() {
        startActivity.q(LoginActivity.createIntent(appContext))
        finishActivity.q(true)
    }

    fun getCompanyDomain() = if (isVerificationLink(link) && isCompanyHostLink(link)) {
        val uri = URI(link)
        val host = uri.host
        "${uri.scheme}://${host.substring(0, host.length - SessionConfig.host.length)}"
    } else {
        ""
    }

    private fun isCompanyHostLink(link: String): Boolean {
        // Malformed links and URIs without a host return false instead of throwing.
        val uri = runCatching { URI(link) }.getOrNull() ?: return false
        val host = uri.host ?: return false
        // The leading dot requires a subdomain, so a host that is only SessionConfig.host is
        // rejected. Case is ignored.
        return uri.scheme != null && host.endsWith("." + SessionConfig.host, ignoreCase = true)
    }

    /**
     * Takes everything after the last slash, so a link ending in "/" yields an empty value.
     */
    fun getSid() = if (isVerificationLink(link)) {
        link.substring(link.lastIndexOf("/") + 1, link.length)
    } else {
        ""
    }

    /**
     * Always uses the web pattern, even when the link matched the app pattern.
     */
    fun getSessionTokenUrl(): String = if (getCompanyDomain().isNotEmpty()) {
        getCompanyDomain() + getLinkPattern()
    } else {
        ""
    }

    fun getRedirectUrl(): String = if (getCompanyDomain().isNotEmpty()) {
        getCompanyDomain() + LoginHelper.getRedirectPath()
    } else {
        ""
    }

    /**
     * Switches company and finishes the activity
     */
    private suspend fun authorizeSession(session: SessionDependencies) {
        val companies: List<CompanyUserWrapper> = companyRepository.getAll()
        // This one drops the dot: host "acme.h" gives "acme", which is compared with each
        // company's domain.
        val companyDomain = URI(link).host.substring(0, URI(link).host.lastIndexOf("." + SessionConfig.host))
        // Switches to every company whose domain matches, in list order. With no match nothing is
        // switched, but the activity still finishes.
        companies.forEach { company ->
            if (company.domain == companyDomain) { // Found authenticated company, switch to it
                delay(2500)
                CompanySwitcher(companyRepository = companyRepository).switchCompany(company, session)
            }
        }
        CoroutineScope(Dispatchers.Main).launchWithDefaultHandler {
            finishActivity.q(true)
        }
    }

    private suspend fun verifyLink(sid: String) {
        try {
            val sessionTokenUrl = getSessionTokenUrl()
            val verifyEntity = LoginVerificationRepository.VerifyRequest(sid, getSid())

            CrashReporter.logMessage(
                "LoginVerificationLinkViewModel",
                "Session token url: $sessionTokenUrl"
            )

            val response = useCase.fetchLoginVerification(sessionTokenUrl, verifyEntity, appContext)

            if (response.isSuccessful) {
                // Verify that the user has logged and continue flow
                val session = JalvolorApp.getSession()
                if (session != null) {
                    authorizeSession(session)
                } else {
                    // The user is not yet logged in: open the login screen with a redirect back to this flow.
                    CoroutineScope(Dispatchers.Main).launchWithDefaultHandler {
                        startActivity.q(LoginActivity.createIntentWithRedirect(appContext, getRedirectUrl(), getCompanyDomain()))
                        finishActivity.q(true)
                    }
                }
            } else {
                CoroutineScope(Dispatchers.Main).launchWithDefaultHandler {
                    loading.q(false)
                    error.q(true)
                    CrashReporter.logError(
                        Jalvolor2FAException(
                            "2FA has failed session token result. Session token url: $sessionTokenUrl"
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Anything thrown above lands here and shows the error state, including URI parsing
            // and the company switch.
            CrashReporter.logError(Jalvolor2FAException("2FA has failed with exception: ${e.message}", e))
            CoroutineScope(Dispatchers.Main).launchWithDefaultHandler {
                loading.q(false)
                error.q(true)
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
         * Substring match anywhere in the link. Neither pattern contains the other, so both are
         * checked.
         */
        fun isVerificationLink(link: String) = link.contains(getLinkPattern()) || link.contains(getAppLinkPattern())
    }
}
