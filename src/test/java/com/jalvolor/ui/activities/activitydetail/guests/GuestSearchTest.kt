package com.jalvolor.ui.activities.activitydetail.guests

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.util2.ViewIds
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.base.presentation.view.search.SearchView
import com.jalvolor.repositories.workers.StandInSessionRule
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.GuestsActivityArgs

/**
 * Job 14.2, the pickers' item search, through the guest screen as the activity editor's guests row
 * opens it (job 9.3, on its search while there are no guests): a person that only the server holds
 * is found by part of the name and offered by their e-mail.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class GuestSearchTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test fun theSearchFindsAServerPersonByName() {
        standIn.login()
        standIn.client.create("persons", JsonObject().apply {
            addProperty("name", "Ada Harbour")
            add("email", JsonArray().apply { add(JsonObject().apply { addProperty("value", "ada@harbour.example"); addProperty("primary", true) }) })
        })
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        val intent = Intent(app, GuestsActivity::class.java).putExtra(".init.args", GuestsActivityArgs(hasGuests = false, assignedToMe = true))
        val screen = Robolectric.buildActivity(GuestsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        screen.findViewById<SearchView>(ViewIds.listSearchView).searchEditText.setText("harb")
        // the search runs once 400 ms passed since the last keystroke, by the wall clock and the looper's
        Thread.sleep(450)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val list = screen.findViewById<RecyclerView>(ViewIds.listRecyclerView)
        standIn.waitFor {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            "ada@harbour.example" in texts(list)
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
