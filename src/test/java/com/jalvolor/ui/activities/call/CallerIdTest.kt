package com.jalvolor.ui.activities.call

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.models.organization.Person
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.ui.activities.callsummary.relatedpdactivitylist.RelatedPdActivityListActivity
import kotlinx.coroutines.runBlocking
import model.communication.PhoneNumber
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.CallDetailsBuilder
import java.util.concurrent.Executors
import app.data.repository.PersonRepository as PersonLocalDatasource

/**
 * Jobs 19.3 and 6.6: a call rings from a stored person's number. The call screening service, whose role the
 * calling preferences ask for, hands the number over; the phone's ringing broadcast reaches CallReceiver, which
 * finds the person by that number and shows the caller's card. Job 19.4: once the answered call ends, it is
 * logged, and the call's related activities open on the way to its summary.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CallerIdTest {
    @get:Rule val standIn = StandInSessionRule()
    private val app get() = ApplicationProvider.getApplicationContext<JalvolorApp>()

    private fun phoneState(state: String) =
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state))

    @Test
    fun aRingingCallShowsTheCallersCardAndTheAnsweredCallIsLogged() {
        val session = standIn.login()
        session.di.direct.instance<SharedSessionPrefs>().apply { callerIdActive = true; isIncomingCallLoggingEnabled = true }
        val person = Person(ModelData(null, null), "Mari Maasikas", visibleTo = 3, isActive = true,
            phones = listOf(PhoneNumber("+15550100", "work", true)))
        Executors.newSingleThreadExecutor().submit { runBlocking { session.di.direct.instance<PersonLocalDatasource>().upsertPerson(person) } }.get()
        val telephony = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING)

        Robolectric.setupService(JalvolorCallScreeningService::class.java)
            .onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:+15550100")).build())
        phoneState(TelephonyManager.EXTRA_STATE_RINGING)
        var card: Intent? = null
        standIn.waitFor { card = card ?: shadowOf(app).nextStartedActivity; card != null }
        assertEquals(CallerIdActivity::class.java.name, card!!.component?.className)
        assertEquals(person.getId(), card!!.getLongExtra("person_local_id", 0))
        val screen = Robolectric.buildActivity(CallerIdActivity::class.java, card).setup().get()
        assertEquals("Mari Maasikas", screen.findViewById<TextView>(R.id.contactRowFourthText).text.toString())

        // answered: the card is closed; ended: the call is logged with the person
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK)
        standIn.waitFor { shadowOf(app).broadcastIntents.any { it.action == "com.jalvolor.util.call.ACTION_CLOSE_CALLER_ID" } }
        Thread.sleep(200) // the receiver records the answered state right after closing the card
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE)
        phoneState(TelephonyManager.EXTRA_STATE_IDLE)
        var related: Intent? = null
        standIn.waitFor { related = related ?: shadowOf(app).nextStartedActivity; related != null }
        assertEquals(RelatedPdActivityListActivity::class.java.name, related!!.component?.className)
        assertEquals(person.getId(), related!!.getLongExtra("personSqlId", 0))
        assertEquals(1, related!!.getIntExtra("callSource", 0))
    }
}
