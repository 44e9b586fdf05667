/*
 * Checks caller ID for a person who exists only on the server. The stored number is ten national
 * digits, while the call arrives as +12025550123. The screening service receives the handle, and
 * the ringing broadcast, which carries no number, sets off the lookup. The test waits for the
 * card's intent, builds that activity and reads the name from its row.
 */
package com.jalvolor.ui.activities.call

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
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

/**
 * Job 6.6: a call rings from the number of a person who is on the server but not yet on the phone. CallReceiver
 * finds no one in Room, searches the server by the number's national form, fetches and stores the person, and shows
 * the caller's card with their name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PersonByPhoneFromServerTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test fun aRingingCallFromAServerPersonsNumberShowsTheirCard() {
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        val session = standIn.login()
        // Caller ID is switched on in the session prefs before any call arrives.
        session.di.direct.instance<SharedSessionPrefs>().callerIdActive = true
        standIn.client.create("persons", JsonObject().apply {
            addProperty("name", "Liis Kask")
            // The phone field is a JSON array parsed from text, holding one primary work number in
            // national form.
            add("phone", JsonParser.parseString("""[{"value": "2025550123", "label": "work", "primary": true}]"""))
        })
        // The shadow telephony reports ringing so the call state agrees with the broadcast sent
        // below.
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING)

        // The screening service must see the handle before the broadcast, since only the handle
        // carries the number.
        Robolectric.setupService(JalvolorCallScreeningService::class.java)
            .onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:+12025550123")).build())
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING))
        var card: Intent? = null
        // `card` keeps the first non-null intent because nextStartedActivity removes each intent
        // it returns.
        standIn.waitFor { card = card ?: shadowOf(app).nextStartedActivity; card != null }
        assertEquals(CallerIdActivity::class.java.name, card!!.component?.className)
        // Robolectric launched nothing, so the card is built from the recorded intent to read its
        // name row.
        val screen = Robolectric.buildActivity(CallerIdActivity::class.java, card).setup().get()
        assertEquals("Liis Kask", screen.findViewById<TextView>(R.id.contactRowFourthText).text.toString())
    }
}
