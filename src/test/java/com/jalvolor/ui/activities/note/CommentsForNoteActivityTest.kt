/*
 * Robolectric tests of the comments screen, each started with an intent holding the init args and
 * the analytics args under the keys ".init.args" and ".analytics.args". The first test puts a note
 * and one comment in the rule's server store and waits for that comment to appear in the
 * RecyclerView. It then types and sends a new comment and checks that it reaches both the store
 * and the list. The second test changes the shadowed connectivity and sends CONNECTIVITY_ACTION
 * broadcasts, then watches the retry view appear and go. Both tests log in before building the
 * activity, since the session's userId goes into the args.
 */
package com.jalvolor.ui.activities.note

import com.jalvolor.StartedJalvolorApp
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.analytics.CommentForNoteAnalyticsArgs
import com.google.gson.JsonObject
import com.jalvolor.R
import com.jalvolor.note.comments.presentation.screen.CommentsForNoteActivity
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import router.args.CommentsForNoteInitArgs

/**
 * Job 10.3 (a note's comments thread): the comments screen as the note editor's navigator opens it
 * (the note's remote id in ".init.args"), in the seeded user's session: it lists the note's comments
 * from the server, and a comment written and sent is added on the server and to the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CommentsForNoteActivityTest {

    @get:Rule val standIn = StandInSessionRule()

    /**
     * Reads only the attached child views (childCount), so rows not laid out are missed. Rows
     * without an R.id.content TextView drop out through mapNotNull. For example, two bound rows
     * with one lacking content give one string.
     */
    private fun texts(list: RecyclerView): List<String> =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.content)?.text?.toString() }

    @Test
    fun `a note's comments are listed and a sent comment is added to the note on the server`() {
        // The returned session's userId becomes both the note's owner and the screen's
        // remoteNoteOwnerId.
        val session = standIn.login()
        val store = standIn.server.store
        val note = store.create("notes", JsonObject().apply {
            addProperty("content", "<p>Offer sent</p>")
            addProperty("user_id", session.userId)
        })
        // The store assigns the note's id; it is read back so the comment and the args can point
        // at it.
        val noteId = note.get("id").asLong
        // The comment links to the note through note_id and carries a fixed id and uuid of "c-1".
        store.create("comments", JsonObject().apply {
            addProperty("id", "c-1")
            addProperty("uuid", "c-1")
            addProperty("note_id", noteId)
            addProperty("content", "Ann liked it")
            addProperty("user_id", session.userId)
        })

        val intent = Intent(ApplicationProvider.getApplicationContext(), CommentsForNoteActivity::class.java)
            .putExtra(".init.args", CommentsForNoteInitArgs(remoteNoteId = noteId, remoteNoteOwnerId = session.userId))
            .putExtra(".analytics.args", CommentForNoteAnalyticsArgs(noteId, "note"))
        val screen = Robolectric.buildActivity(CommentsForNoteActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.commentsList)
        // Typing starts only after the seeded comment shows, so the send follows the screen's
        // first load.
        standIn.waitFor { texts(list).any { it.contains("Ann liked it") } }

        screen.findViewById<TextView>(R.id.commentEditText).text = "Call her on Monday"
        screen.findViewById<View>(R.id.sendButton).performClick()

        // the comment goes to the server as the editor's html
        standIn.waitFor { store.all("comments").any { it.get("content").asString.contains("Call her on Monday") } }
        // single fails if the sent comment was stored twice or not at all, so this also checks
        // that the send happens exactly once.
        val sent = store.all("comments").single { it.get("content").asString.contains("Call her on Monday") }
        assertEquals(noteId, sent.get("note_id").asLong)
        standIn.waitFor { texts(list).any { it.contains("Call her on Monday") } }
    }

    /**
     * Job 24.14: the screen's network listener: Android's broadcast of a lost connection shows the
     * retry view, and one of a regained connection hides it.
     */
    @Test
    fun `a lost connection shows the retry view until it comes back`() {
        val session = standIn.login()
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        // No note with remote id 1 is seeded; this test looks only at the retry view.
        val intent = Intent(app, CommentsForNoteActivity::class.java)
            .putExtra(".init.args", CommentsForNoteInitArgs(remoteNoteId = 1, remoteNoteOwnerId = session.userId))
            .putExtra(".analytics.args", CommentForNoteAnalyticsArgs(1, "note"))
        val retry = Robolectric.buildActivity(CommentsForNoteActivity::class.java, intent).setup().get().findViewById<View>(R.id.retryView)
        val network = app.getSystemService(ConnectivityManager::class.java)
        // Capabilities with INTERNET, kept to bring the active network back later.
        val online = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }

        // Both the shadowed capabilities and the broadcast extra say "offline", so the listener
        // sees the same state whichever one it reads.
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true))
        standIn.waitFor { retry.visibility == View.VISIBLE }

        shadowOf(network).setNetworkCapabilities(network.activeNetwork, online)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
        // Checking != VISIBLE accepts both GONE and INVISIBLE.
        standIn.waitFor { retry.visibility != View.VISIBLE }
    }
}
