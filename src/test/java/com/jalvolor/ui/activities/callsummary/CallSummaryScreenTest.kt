package com.jalvolor.ui.activities.callsummary

import android.app.Activity
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.models.organization.Person
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.base.presentation.utils.CallActionsProvider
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
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.CallSummaryArgs
import session.Session
import java.lang.reflect.Proxy
import java.util.concurrent.Executors
import app.data.repository.PersonRepository as PersonLocalDatasource

/**
 * The program as Android starts it, whose session containers also bind the call actions
 * (CallActionsProvider), which the first commit's di2/UtilModuleKt binds through CallActionHandler,
 * not in the build yet; the summary asks them only for the call source's name.
 */
class CallSummaryTestApplication : StartedJalvolorApp() {
    override fun createSessionDi(session: Session): DI = DI {
        extend(super.createSessionDi(session), copy = org.kodein.di.Copy.All)
        import(
            DI.Module("CallActionsPending", allowSilentOverride = true) {
                bind<CallActionsProvider>() with singleton {
                    Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CallActionsProvider::class.java)) { _, method, _ ->
                        if (method.name == "getCallSourceName") "call" else null
                    } as CallActionsProvider
                }
            },
            allowOverride = true,
        )
    }
}

/**
 * Job 19.4 (post-call summary): after a tracked call with a person, the call summary screen as
 * AppNavigator opens it (CallSummaryFragment.createIntent, hosted by CallSummaryNewActivity) shows
 * the called person linked to the call's activity; saving with a note stores the call as a done
 * activity of that person with the note, and the screen closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CallSummaryTestApplication::class)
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

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val args = CallSummaryArgs(
            personSqlId = personLocalId, dealSqlId = null, activitySqlId = null, orgSqlId = null, leadLocalId = null,
            callDurationInMillis = 90_000, callStartTimeInMillis = 1_700_000_000_000, callSource = 2,
        )
        val intent = CallSummaryFragment.createIntent(caller, args, true)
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
    }
}
