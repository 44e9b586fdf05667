/*
 * Signs in user 42 of company 7 and stores a plan code. The test then runs the identity update
 * with a company created ten days ago and a user created three days ago. Finally it waits for
 * Segment and Amplitude to store the identify call and checks its plan, its ages and the "7:42" id
 * in both stores.
 */
package analytics

import analytics.SinkStores.Companion.awaitTrue
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.common.util.self.SharedPreferencesSelfStorage
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import java.io.File
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The identity update after a user-self sync (SessionDataSynchronizer): the sink identifies the
 * signed-in user as "company:user" to Segment and Amplitude, with the plan from the user-self
 * storage and the company's and user's ages in days, from either timestamp format the server
 * sends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class IdentityEventsTest {

    @Test
    fun `the signed-in user is identified to Segment and Amplitude with plan and ages`() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val settings: FeatureFlagStore = app.di.direct.instance()
        // These two ids, company first, make up the "7:42" id that both stores are checked for at
        // the end.
        settings.authenticatedUserId = 42L
        settings.selectedCompanyId = 7L
        val userSelf = SharedPreferencesSelfStorage(app, "session-7-42")
        // The helper is handed straight to updateIdentity, so this code "gold" becomes the
        // billing_plan checked below.
        userSelf.putString("company.plan.tier.code", "gold")
        // Today in UTC, from which the two creation times are built ten and three days back, each
        // at noon.
        val today = LocalDate.now(ZoneOffset.UTC)

        runBlocking {
            // The company time uses the space-separated form and the user time the ISO form with T
            // and Z, so one call covers both timestamp formats.
            app.di.direct.instance<IdentityEvents>().updateIdentity(
                companyCreatedTime = "${today.minusDays(10)} 12:00:00",
                userCreatedTime = "${today.minusDays(3)}T12:00:00.000Z",
                userSelfStorageHelper = userSelf,
            )
        }

        val stores = SinkStores(File(app.applicationInfo.dataDir))
        // Both SDKs write from their own threads, so the test waits for the identify call to show
        // up before reading its fields.
        awaitTrue("Segment's queue holds the identify call") { """"type":"identify"""" in stores.segment() }
        awaitTrue("Amplitude's event store holds the identify event") { "\$identify" in stores.amplitude() }
        // Both stores must hold the same three properties; only the id key differs, userId for
        // Segment and user_id for Amplitude.
        val expected = listOf("\"billing_plan\":\"gold\"", "\"company_age\":10", "\"user_account_age\":3")
        (expected + "\"userId\":\"7:42\"").forEach { assertTrue(it, it in stores.segment()) }
        (expected + "\"user_id\":\"7:42\"").forEach { assertTrue(it, it in stores.amplitude()) }
    }
}
