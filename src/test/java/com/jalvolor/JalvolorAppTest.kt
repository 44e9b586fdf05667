package com.jalvolor

import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.jalvolor.repositories.workers.GlobalSyncConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import remoteconfig.RemoteConfig
import session.Session
import session.SessionRegistry

/**
 * Job 0.1: the process starts, and the Application's DI answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class JalvolorAppTest {

    @Test
    fun `onCreate runs and the DI answers the bindings the Application declares`() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()

        val registry: SessionRegistry = app.baseDI.direct.instance()
        assertSame(JalvolorApp.getSessionManager(), registry)
        // nobody has signed in: the DI is that of the NO_SESSION session
        assertEquals("NO_SESSION", app.di.direct.instance<Session>().sessionId)

        // the remote-config defaults set at start answer until a fetch: no forced update, and a sync
        // configuration the sync scheduler can read for a cold launch
        val remoteConfig: RemoteConfig = app.di.direct.instance()
        assertFalse(remoteConfig.getBoolean("android_forced_update_hard"))
        val sync = Gson().fromJson(remoteConfig.getString("android_sync_configuration"), GlobalSyncConfiguration::class.java)
        assertNotNull(sync.coldSync?.deal)
    }
}
