package com.jalvolor.util.tasks.authorization

import androidx.test.core.app.ApplicationProvider
import app.company.CompanySwitcher
import com.google.gson.JsonObject
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.models.CompanySwitchStatus
import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.splash.SplashActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import session.Session

/**
 * Job 1.10, switching company: the session container of the program as it starts binds the company
 * switcher (app/di/usecases/UseCasesKt), which has the server switch the session, opens the new
 * company's session and restarts the splash screen for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CompanySwitcherTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun switchesToTheUsersOtherCompany() {
        // the seed holds one company; the server switches to any company it knows
        standIn.server.store.create("companies", JsonObject().apply {
            addProperty("name", "Second Company")
            addProperty("domain", "second")
        })
        val current = standIn.login()
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val second = CompanyUserWrapper(ModelData(2L, 2L), "Second Company", current.userId, "second", true)

        val status = runBlocking { app.di.direct.instance<CompanySwitcher>().switchCompany(second, current) }

        assertEquals(CompanySwitchStatus.Success, status)
        assertEquals(2L, (JalvolorApp.getSessionState() as Session).id)
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        assertEquals(2L, restart.getLongExtra("companySwitch", 0))
        assertEquals(current.id, restart.getLongExtra("previousCompany", 0))
    }
}
