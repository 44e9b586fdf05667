package com.jalvolor.data.repository.network.sync

import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** What Android itself starts: the Accounts authenticator. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class SystemHooksTest {
    @get:Rule val standIn = StandInSessionRule()
    private val app get() = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()

    /** Job 1.12: adding the app's account in Android's Accounts opens the login screen. */
    @Test fun `adding the account opens the login screen`() {
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER") // what the system's AccountManager holds
        val binder = Robolectric.setupService(AccountAuthenticatorService::class.java).onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT))
        var result: Bundle? = null
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle?) { result = value }
            override fun onRequestContinued() {}
            override fun onError(errorCode: Int, errorMessage: String?) {}
        }, "com.jalvolor", null, null, Bundle())

        @Suppress("DEPRECATION")
        val intent = result?.getParcelable<Intent>(AccountManager.KEY_INTENT)
        assertEquals(LoginActivity::class.java.name, intent?.component?.className)
    }
}
