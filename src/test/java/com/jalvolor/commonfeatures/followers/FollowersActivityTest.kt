/*
 * Drives FollowersActivity through the session rule: one follower of deal 77 (local id 5) is
 * created on the server and mirrored in Room, then the screen is built with those ids as intent
 * extras. The test checks that the row shows the user's name and that the row's button deletes the
 * follower from both the server store and Room. It then checks that a picker result, delivered
 * through onActivityResult, adds the follower back on the server and on screen.
 */
package com.jalvolor.commonfeatures.followers

import com.jalvolor.StartedJalvolorApp
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.data.repository.LinkedItemRepository
import com.google.gson.JsonObject
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.models.Follower
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.EntityDao
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.Executors
import router.args.UserPickerResultArgs

/**
 * Job 5.6, the followers of a deal: the deal's followers are listed with their user's name; the
 * row's button removes one (on the server and in Room), the add button opens the user picker, and
 * the user picked there becomes a follower again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class FollowersActivityTest {
    @get:Rule val standIn = StandInSessionRule()

    private val app get() = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stopIo() = io.shutdown()

    /** Room refuses the main thread: the seeding and the checks run on a worker. */
    private fun <T> offMain(block: suspend () -> T): T = io.submit<T> { runBlocking { block() } }.get()

    /**
     * Names of the rows currently laid out: a 0 spec is UNSPECIFIED, and the fixed layout box is
     * what makes the RecyclerView attach child views, so rows outside that box would not be read.
     */
    private fun RecyclerView.names(): List<String> {
        measure(0, 0); layout(0, 0, 1080, 1920)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.personName).text.toString() }
    }

    @Test
    fun listsRemovesAndAddsTheDealsFollowers() {
        val session = standIn.login()
        val users = session.di.direct.instance<EntityDao>()
        val links = session.di.direct.instance<LinkedItemRepository>()
        // The follower used throughout is the stored user whose getData() equals the session's
        // user id.
        val dana = offMain { users.clearAll(); users.getAll().first { it.getData() == session.userId } }
        val danaId = dana.getData()!!
        // The server's id for the new follower becomes its remote id in Room, and 77 and 5L are
        // the deal's server and local ids, matching the extras below, so screen, server and Room
        // all refer to one record.
        val remote = standIn.client.create("deals/77/followers", JsonObject().apply { addProperty("user_id", danaId) })
        offMain { links.saveLinkedItem(Follower(ModelData(remote.get("id").asLong), danaId, "deals", 5L)) }

        val intent = Intent(app, FollowersActivity::class.java)
            .putExtra("LINKED_LOCAL_ID", 5L)
            .putExtra("LINKED_JALVOLOR_ID", 77L)
            .putExtra("LINKED_TYPE", "deals")
        val screen = Robolectric.buildActivity(FollowersActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.followersList)
        // Loading is asynchronous, so the test waits on the adapter before reading rows.
        standIn.waitFor { list.adapter!!.itemCount == 1 }
        assertEquals(listOf(dana.getName()), list.names())

        // the row's button removes the follower
        list.getChildAt(0).findViewById<android.view.View>(R.id.personActionButton).performClick()
        standIn.waitFor { list.adapter!!.itemCount == 0 }
        assertTrue(standIn.server.store.all("followers").isEmpty())
        // The first emission for deal 5 is already empty once the removal has finished.
        assertEquals(emptyList<Follower?>(), offMain { links.fetchLinkedItems(5L, "deals").first() })

        // the add button opens the user picker; the user picked there follows the deal again
        screen.findViewById<android.view.View>(R.id.followersAddButton).performClick()
        assertTrue("UserPicker" in standIn.startedScreens())
        // Packs the pick the way the picker returns it: a UserPickerResultArgs under
        // compose_activity_result.
        val picked = Intent().putExtras(Bundle().apply {
            putParcelable("compose_activity_result", UserPickerResultArgs(danaId, dana.getName()))
        })
        // onActivityResult is protected, so it is called by reflection with RESULT_OK and the
        // picked user.
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }
            .invoke(screen, 16003, Activity.RESULT_OK, picked)
        standIn.waitFor { list.adapter!!.itemCount == 1 }
        // Exactly one follower on the server again, and it is for the picked user.
        assertEquals(listOf(danaId.toString()), standIn.server.store.all("followers").map { it.get("user_id").asString })
        assertEquals(listOf(dana.getName()), list.names())
    }
}
