package com.jalvolor

import android.content.Intent
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.jalvolor.commonfeatures.followers.FollowersActivity
import com.jalvolor.repositories.EntityDao
import com.jalvolor.repositories.workers.StandInSessionRule
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.kodein.di.direct
import org.kodein.di.instance
import com.jalvolor.ui.compose.ComposeNavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 6.7 through the program's navigator (DefaultNavigator, bound by sessionModule): the followers'
 * add button asks it for the user picker, which it opens in the main shell (Screen.UserPicker, request
 * code 16003); the shell started with that intent lists the company's users (synced as the session does).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DefaultNavigatorTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun theFollowersAddButtonOpensTheUserPickerInTheShell() {
        standIn.server.store.create("users", JsonObject().apply {
            addProperty("name", "Sam Colleague")
            addProperty("email", "sam@demo.example")
            addProperty("active_flag", true)
            addProperty("is_deleted", false)
            addProperty("company_id", 1)
        })
        val session = standIn.login()
        // the session's user sync (EntityDao.clearAll fetches the company's users into Room), off the main thread
        Executors.newSingleThreadExecutor().apply { submit { runBlocking { session.di.direct.instance<EntityDao>().clearAll() } }.get(); shutdown() }
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        val intent = Intent(app, FollowersActivity::class.java)
            .putExtra("LINKED_LOCAL_ID", 5L)
            .putExtra("LINKED_JALVOLOR_ID", 77L)
            .putExtra("LINKED_TYPE", "deals")
        val followers = Robolectric.buildActivity(FollowersActivity::class.java, intent).setup().get()

        followers.findViewById<View>(R.id.followersAddButton).performClick()

        val started = shadowOf(followers).nextStartedActivityForResult
        assertEquals(ComposeNavigationActivity::class.java.name, started.intent.component?.className)
        assertEquals(16003, started.requestCode)
        ActivityScenario.launch<ComposeNavigationActivity>(started.intent)
        rule.waitUntil(60_000) { rule.onAllNodesWithText("Sam Colleague").fetchSemanticsNodes().isNotEmpty() }
    }
}
