/*
 * Opens the activity editor in the logged-in session and checks what a save stores and queues,
 * plus ActivityDetailBinder's check for confirmed guests. signIn runs before each test. open
 * builds the editor and waits for it. saveAndWait clicks Save and returns the local id from the
 * result. offMain runs repository calls on one background thread and blocks for the answer.
 */
package com.jalvolor.ui.activities.activitydetail

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import android.app.Activity
import android.content.Intent
import android.widget.EditText
import app.activity5.GuestStatus
import app.models.organization.Person
import androidx.test.core.app.ApplicationProvider
import app.data.repository.EntityChangeRepository
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.CreateChange
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.runBlocking
import model.communication.PhoneNumber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import router.args.ActivityDetailsArgs
import session.Session
import java.util.concurrent.Executors

/**
 * Job 9.2 (create / edit an activity): the activity editor as ActivityDetailLauncher and the
 * navigators open it (ActivityDetailsArgs in ".init.args"), in the seeded user's session; a save
 * writes the session's Room row and queues the change for the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PdActivityDetailActivityTest {

    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    /**
     * Set by signIn before each test; reading it earlier throws, as it is lateinit.
     */
    private lateinit var session: Session
    private val io = Executors.newSingleThreadExecutor()

    /**
     * Submits the suspend block to the single io thread and blocks on get, so DAO calls stay off
     * the main thread; a failure inside the block comes back from get wrapped in an
     * ExecutionException.
     */
    private fun <T> offMain(block: suspend () -> T): T = io.submit<T> { runBlocking { block() } }.get()

    @Before
    fun signIn() {
        session = standIn.login()
    }

    /**
     * The session's repositories are resolved from the app's container after login.
     */
    private fun sessionDi() = ApplicationProvider.getApplicationContext<JalvolorApp>().di

    private fun repository(): ActivityRepository = sessionDi().direct.instance()

    private fun open(args: ActivityDetailsArgs): PdActivityDetailActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), PdActivityDetailActivity::class.java)
            .putExtra(".init.args", args)
        val screen = Robolectric.buildActivity(PdActivityDetailActivity::class.java, intent).setup().get()
        // Waits until the subject field is filled from the args; when no subject was passed, the
        // condition is true at once and it returns after one idle.
        waitUntil { screen.findViewById<EditText>(R.id.activitySubject).text.isNotEmpty() || args.subject == null }
        return screen
    }

    /**
     * Idles the main looper and sleeps 10 ms before each check, for up to 60 000 ms. At the
     * deadline it returns without failing, so callers assert afterwards, as saveAndWait does.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        do {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        } while (!condition() && System.currentTimeMillis() < deadline)
    }

    private fun saveAndWait(screen: PdActivityDetailActivity): Long {
        rule.onNodeWithText("Save").performClick()
        waitUntil { screen.isFinishing }
        // The wait alone does not fail on timeout, so finishing is asserted here.
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // -1 is only the default for when the extra is absent.
        return shadowOf(screen).resultIntent.getLongExtra(PdActivityDetailActivity.EXTRA_ACTIVITY_LOCAL_ID, -1)
    }

    @Test
    fun `a new activity from a deep link's args is saved with the edited subject and queued as a create`() {
        val screen = open(ActivityDetailsArgs(subject = "call"))
        // The text typed here replaces the subject that came from the args, and the saved row must
        // hold the typed one.
        screen.findViewById<EditText>(R.id.activitySubject).setText("Call Ann about the offer")

        val localId = saveAndWait(screen)

        val saved = offMain { repository().getActivityByLocalId(localId) }!!
        assertEquals("Call Ann about the offer", saved.subject)
        // A new activity is expected to be assigned to the logged-in session's user.
        assertEquals(session.userId, saved.assignedUserId)
        val changes = offMain { sessionDi().direct.instance<EntityChangeRepository<Long>>().getChanges(AnalyticsEntityType.ACTIVITY) }
        // Exactly one change is queued, a create keyed by the new activity's local id.
        assertEquals(listOf(CreateChange<Long>(AnalyticsEntityType.ACTIVITY, localId)), changes)
    }

    @Test
    fun `a guest who accepted counts as confirmed and a pending one does not`() {
        // Both guests are built the same way and differ only in guestStatus, so the check turns on
        // the status alone.
        fun guest(status: GuestStatus) = Person(ModelData(null), "Ann", phones = listOf(PhoneNumber("555 0100", "work")))
            .apply { guestStatus = status }
        assertTrue(ActivityDetailBinder().hasConfirmedGuests(mutableListOf(guest(GuestStatus.ACCEPTED))))
        assertFalse(ActivityDetailBinder().hasConfirmedGuests(mutableListOf(guest(GuestStatus.PENDING))))
    }
}
