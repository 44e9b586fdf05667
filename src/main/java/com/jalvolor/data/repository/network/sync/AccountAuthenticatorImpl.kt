/*
 * Answers Android's account manager for the app's account type. Adding an account, updating
 * credentials or asking for a token with no stored session all return a KEY_INTENT bundle, so the
 * caller starts the login screen instead. getAuthToken reads the session token from the persisted
 * cookies. The remaining callbacks return null or a negative result. The module binds a single
 * instance built with the application context.
 */
package com.jalvolor.data.repository.network.sync

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.os.Bundle
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalvolor.ui.activities.login.LoginActivity
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton
import session.cookies.SessionConfig

/**
 * The app's account in Android's Accounts (AccountAuthenticatorService): adding one opens the login
 * screen; its token is the session token of the signed-in user (the pipe-session-token cookie),
 * and without one the login screen again.
 */
class AccountAuthenticatorImpl(private val context: Context) : AbstractAccountAuthenticator(context) {

    /**
     * Puts the caller's response into the login intent's extras so that the login screen can
     * report its result back to the account manager.
     */
    private fun loginIntent(response: AccountAuthenticatorResponse?) = Bundle().apply {
        putParcelable(
            AccountManager.KEY_INTENT,
            LoginActivity.newIntent(context).putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response),
        )
    }

    override fun addAccount(
        response: AccountAuthenticatorResponse?,
        accountType: String?,
        authTokenType: String?,
        requiredFeatures: Array<out String>?,
        options: Bundle?,
    ): Bundle = loginIntent(response)

    override fun getAuthToken(
        response: AccountAuthenticatorResponse?,
        account: Account,
        authTokenType: String?,
        options: Bundle?,
    ): Bundle {
        // Creates a new cookie persistor on each call, so the token reflects the cookies currently
        // stored in shared preferences. With no token, it returns the login intent instead of an
        // error.
        val token = SessionConfig.findSessionToken(SharedPrefsCookiePersistor(context)) ?: return loginIntent(response)
        // Account name, type and token together form the success result that the account manager
        // returns to the requesting app.
        return Bundle().apply {
            putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
            putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
            putString(AccountManager.KEY_AUTHTOKEN, token)
        }
    }

    /**
     * Returning null here and in the next two callbacks offers no property editing, credential
     * confirmation or token label.
     */
    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? = null

    override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle? = null

    override fun getAuthTokenLabel(authTokenType: String?): String? = null

    override fun updateCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?,
    ): Bundle = loginIntent(response)

    /**
     * Always reports that the features are unsupported, whatever features are asked for.
     */
    override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?): Bundle =
        Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false) }
}

/** The authenticator bindings that AccountAuthenticatorService adds to the application's container. */
val accountAuthenticatorModule = DI.Module("AccountAuthenticator") {
    // A singleton, so the container hands out one authenticator, created with the context bound
    // under the "application_context" tag.
    bind<AccountAuthenticatorImpl>() with singleton { AccountAuthenticatorImpl(instance(tag = "application_context")) }
}
