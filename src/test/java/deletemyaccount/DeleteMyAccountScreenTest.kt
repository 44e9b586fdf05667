/*
 * Composes DeleteMyAccountCScreen in a ComponentActivity, with its analytics facade and feature
 * flag store taken from the started app's container. The first test taps "Contact us" and reads
 * the intent that Robolectric recorded, expecting a view of the deletion help article. The second
 * test taps "Cancel" and expects the activity to be finishing.
 */
package deletemyaccount

import analytics.AnalyticsFacade
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 21.10, delete my account: the screen explains the deletion and "Contact us" opens the help article. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DeleteMyAccountScreenTest {
    /**
     * The Android variant provides a real activity, whose shadow records started intents and whose
     * finishing state can be read.
     */
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun contactUsOpensTheDeletionHelpArticle() {
        // The screen's dependencies come from the app's container, not from test doubles.
        val di = ApplicationProvider.getApplicationContext<JalvolorApp>().di
        rule.setContent {
            DeleteMyAccountCScreen(di.direct.instance<AnalyticsFacade>(), di.direct.instance<FeatureFlagStore>())
        }
        rule.onNodeWithText("Delete my account").assertExists()

        rule.onNodeWithText("Contact us").performClick()

        // Robolectric records the intent instead of launching anything; nextStartedActivity takes
        // the most recent one.
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://support.crm-app.example/en/article/can-i-delete-my-account", started.dataString)
    }

    @Test
    fun cancelGoesBack() {
        val di = ApplicationProvider.getApplicationContext<JalvolorApp>().di
        rule.setContent {
            DeleteMyAccountCScreen(di.direct.instance<AnalyticsFacade>(), di.direct.instance<FeatureFlagStore>())
        }

        rule.onNodeWithText("Cancel").performClick()

        // isFinishing turns true once the activity has been finished, which is how the Cancel tap
        // is observed.
        assertTrue(rule.activity.isFinishing)
    }
}
