package com.jalvolor.ui.activities.callsummary

import android.app.Activity
import android.content.Intent
import app.activity5.TimeDuration
import app.data.repository.EntityChangeRepository
import com.jalvolor.models.AnalyticsEntityType
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.models.organization.Person
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.base.presentation.view.association.PersonLinkingView
import com.jalvolor.base.presentation.view.note.NoteEditView
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.StartedJalvolorApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.jalvolor.ui.activities.callsummary.relatedpdactivitylist.RelatedPdActivityListActivity
import java.util.concurrent.Executors
import app.data.repository.PersonRepository as PersonLocalDatasource

/**
 * Jobs 9.8 and 19.4 (post-call summary): after a tracked call with a person who has no activities, the
 * related-activities screen opens the call summary (CallSummaryNewActivity), which shows
 * the called person linked to the call's activity; saving with a note stores the call as a done
 * activity of that person, of the call's length, with the note, queued for the server, and the screen
 * closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CallSummaryScreenTest {

    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    private fun <T> offMain(block: suspend () -> T): T = io.submit<T> { runBlocking { block() } }.get()

    @Test
    fun `the summary after a call shows the called person and saves the call as her done activity`() {
        standIn.login()
        val sessionDi = ApplicationProvider.getApplicationContext<JalvolorApp>().di
        val person = Person(ModelData(null, null), "Mari Maasikas", visibleTo = 3, isActive = true)
        offMain { sessionDi.direct.instance<PersonLocalDatasource>().upsertPerson(person) }
        val personLocalId = person.getId()!!

        // the related activities of the call (9.8), opened with the extras CallActionHandler gives after the
        // call; the person has none, so the list goes straight on to the summary
        val related = Intent(ApplicationProvider.getApplicationContext(), RelatedPdActivityListActivity::class.java)
            .putExtra("personSqlId", personLocalId).putExtra("callDurationInMillis", 90_000L)
            .putExtra("callStartTimeInMillis", 1_700_000_000_000L).putExtra("callSource", 2)
        val list = Robolectric.buildActivity(RelatedPdActivityListActivity::class.java, related).setup().get()
        var intent: Intent? = null
        standIn.waitFor { intent = intent ?: shadowOf(list).nextStartedActivity; intent != null }
        assertEquals(CallSummaryNewActivity::class.java.name, intent!!.component?.className)
        val screen = Robolectric.buildActivity(CallSummaryNewActivity::class.java, intent).setup().get()
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<CallSummaryFragment>().single()
        val viewModel = ViewModelProvider(fragment, fragment.di.direct.instance<KodeinViewModelFactory>())[CallSummaryViewModel::class.java]

        // the called person is linked to the call's activity and shown
        standIn.waitFor { viewModel.activityState.value?.person != null }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val personRow = screen.findViewById<PersonLinkingView>(R.id.person_linking)
        assertEquals("Mari Maasikas", personRow.binding.titleText.text.toString())
        assertEquals("Outgoing call", screen.findViewById<TextView>(R.id.edit_title).text.toString())

        // a note, then Save
        screen.findViewById<NoteEditView>(R.id.note_edit).setText("Agreed on a demo")
        fragment.onSaveClick(screen)
        standIn.waitFor { viewModel.saveResultState.value != null }
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(true, viewModel.saveResultState.value?.first)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val localId = viewModel.activityState.value!!.getId()!!
        val saved = offMain { sessionDi.direct.instance<ActivityRepository>().getActivityByLocalId(localId) }!!
        assertTrue(saved.isDone)
        assertEquals(personLocalId, saved.person?.getId())
        assertTrue(saved.note.orEmpty(), saved.note.orEmpty().contains("Agreed on a demo"))
        assertEquals(TimeDuration.fromMillis(90_000), saved.duration)
        // queued for the server
        val changes = offMain { sessionDi.direct.instance<EntityChangeRepository<Long>>().getChanges(AnalyticsEntityType.ACTIVITY) }
        assertTrue(changes.toString(), changes.isNotEmpty())
    }
}
