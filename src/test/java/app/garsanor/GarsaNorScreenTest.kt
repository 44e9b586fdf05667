/*
 * Logs in a session, opens the business-card survey route in the shell and checks each stored
 * effect in order. First the shown time once the title appears, then the answer flag after a star.
 * Then the snackbar after the comment is sent, and last the rating and comment events in Segment's
 * queue.
 */
package app.garsanor

import analytics.SinkStores
import analytics.SinkStores.Companion.awaitTrue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.resources3.ResourceIds
import app.router.screen.Screen
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.util.CesSurveyType
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import snackbar.SnackBarManager

/**
 * Job 3.4, the customer-effort survey: the GarsaNorScore route opened in the shell as the navigator
 * opens it; the survey records that it was shown, a star
 * rates, the comment view follows, and the comment is sent; rating and comment reach analytics.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class GarsaNorScreenTest {
    /**
     * An empty rule starts no content of its own; the shell's screens supply what is composed.
     */
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun ratingThenCommentIsRecordedAndSentToAnalytics() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        // The tag opens the route, keys the stored shown time and must appear as the tag property
        // of the rating event.
        val tag = CesSurveyType.BUSINESS_CARD.getTag()
        // The logged-in session's container gives the preferences the survey writes its shown time
        // and answer to.
        val prefs = standIn.login().di.direct.instance<FeatureFlagStore>()
        // the survey route as the navigator opens it in the shell
        val shell = ShellScreens(rule)
        shell.openRoute(Screen.GarsaNorScore(tag))
        shell.waitForText(app.getString(ResourceIds.cesTitleBusinessCard))
        // The shown time is only checked after the title is visible, since it is stored when the
        // survey appears.
        assertNotNull("the survey's showing is stored", prefs.getCesLastShownTime(tag))

        // the close icon, then stars 1 to 5
        rule.onAllNodes(hasClickAction())[4].performClick()
        // With the close icon at index 0, index 4 is the fourth star, which is why the rating
        // event is matched with value 4.
        val commentTitle = app.getString(com.jalvolor.R.string.customer_effort_comment_request_text)
        rule.waitUntil(60_000) { rule.onAllNodesWithText(commentTitle).fetchSemanticsNodes().isNotEmpty() }
        // The answered flag is the first value of lastCappingDialog, set by the rating.
        assertTrue("the answer is stored", prefs.lastCappingDialog.first)

        // The comment view holds the only text field, so no further matcher is needed; pressing
        // the button labelled close then sends it.
        rule.onNode(hasSetTextAction()).performTextInput("Scanning took two tries")
        rule.onNodeWithText(app.getString(com.jalvolor.R.string.close)).performClick()
        rule.waitForIdle()
        // Sending leaves a delayed snackbar, compared by its message resource id rather than shown
        // text.
        assertEquals(ResourceIds.cesSnackbarMessage, SnackBarManager.delayedSnackBar?.message)

        val stores = SinkStores(File(app.applicationInfo.dataDir))
        // The name must be followed by a properties object holding both the tag and value 4, in
        // either order, since [^}]* cannot run past that object.
        awaitTrue("Segment's queue holds the rating") {
            Regex(""""event":"customer_effort_score.rated","properties":\{[^}]*"tag":"$tag"[^}]*"value":4""").containsMatchIn(stores.segment())
        }
        // The comment event is checked only by its name and text being somewhere in the queue.
        awaitTrue("Segment's queue holds the comment") {
            "Scanning took two tries" in stores.segment() && "customer_effort_score.commented" in stores.segment()
        }
    }
}
