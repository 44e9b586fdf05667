package com.jalvolor.data.repository.network.sync

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.content.ContentProvider
import android.content.ContentValues
import android.content.ISyncAdapter
import android.content.ISyncContext
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.net.Uri
import androidx.preference.PreferenceManager
import app.data.repository.OrganizationRepository
import com.google.gson.JsonObject
import com.jalvolor.data.repository.network.sync.recents.RecentsSyncService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.kodein.di.direct
import org.kodein.di.instance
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
import org.robolectric.shadows.ShadowBinder
import org.robolectric.shadows.ShadowContentResolver

/** What Android itself starts: the Accounts authenticator, the sync adapter, the Play Store's referrer broadcast. */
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

    /**
     * Job 24.13: a sync that Android runs through the recents sync adapter brings the server's changes into Room. The
     * feed gives what changed after the session's last sync time, which its first read sets: the first sync stands
     * for the one after the login's cold sync, the second brings the change made on the server since.
     */
    @Test fun `a system sync brings the server's changes`() {
        standIn.login()
        // the phone's part: its contacts provider holds the adapter's authority, and the caller is the system's sync manager
        ShadowContentResolver.registerProviderInternal("com.android.contacts", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) = null
            override fun getType(uri: Uri) = null
            override fun insert(uri: Uri, values: ContentValues?) = null
            override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        })
        ShadowBinder.setCallingUid(Process.SYSTEM_UID)
        val binder = Robolectric.setupService(RecentsSyncService::class.java).onBind(Intent("android.content.SyncAdapter"))
        fun systemSync() {
            var finished: SyncResult? = null
            ISyncAdapter.Stub.asInterface(binder).startSync(object : ISyncContext.Stub() {
                override fun sendHeartbeat() {}
                override fun onFinished(result: SyncResult?) { finished = result }
            }, "com.android.contacts", Account("dana@demo.example", "com.jalvolor"), Bundle())
            standIn.waitFor { finished != null }
        }
        systemSync()
        val organization = standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Northwind Traders") })
        systemSync()

        val stored = runBlocking(Dispatchers.IO) { app.di.direct.instance<OrganizationRepository>().getByJalvolorId(organization["id"].asLong) }
        assertEquals("Northwind Traders", stored?.name)
    }

    /** Job 24.15: the Play Store's INSTALL_REFERRER broadcast to the declared receiver stores the referrer. */
    @Test fun `the install referrer is stored`() {
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName).putExtra("referrer", "utm_source=mail"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("utm_source=mail", PreferenceManager.getDefaultSharedPreferences(app).getString("referrer", null))
    }
}
