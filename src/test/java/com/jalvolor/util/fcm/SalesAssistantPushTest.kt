/*
 * Follows a sales-assistant push from the messaging service to the page loaded in
 * SalesAssistantActivity. The posted notification's tap intent starts SplashActivity. The test
 * then polls the started activities for the one aimed at SalesAssistantActivity and builds it from
 * that intent. Finally it waits until the shadow WebView in its window reports a loaded URL that
 * ends in the card id from the push.
 */
package com.jalvolor.util.fcm

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.emailreader.ui.messages.EmailMessagesActivityTest
import com.jalvolor.ui.activities.splash.SplashActivity
import com.jalvolor.ui.salesassistant.SalesAssistantActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 20.6: tapping a sales-assistant push opens the splash, which opens the assistant's card; the
 * card's page is loaded in the web view. Robolectric ships no WebView APK (EmailMessagesActivityTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = StartedJalvolorApp::class,
    shadows = [EmailMessagesActivityTest.NoWebViewApk::class],
    instrumentedPackages = ["androidx.webkit"],
)
class SalesAssistantPushTest {
    @get:Rule val standIn = StandInSessionRule()
    private val app = ApplicationProvider.getApplicationContext<JalvolorApp>()

    @Test
    fun aSalesAssistantPushOpensItsCard() {
        StartedJalvolorApp.installPlayServices(app)
        val session = standIn.login()
        // companyId is set to the logged-in session's id, and cardID to 12, the id the loaded URL
        // is checked against.
        Robolectric.setupService(JalvolorFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(bundleOf(
            "gcm.n.e" to "1", "gcm.n.title" to "New insight", "gcm.n.body" to "Harbor cranes",
            "notificationType" to "sales_assistant", "cardID" to "12", "companyId" to "${session.id}",
        )))
        val tapped = shadowOf(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent).savedIntent
        Robolectric.buildActivity(SplashActivity::class.java, tapped).setup()

        var card: Intent? = null
        standIn.waitFor {
            // Each read of nextStartedActivity takes the next recorded start. The elvis operator
            // keeps the card once it is found, and takeIf skips starts aimed elsewhere.
            card = card ?: shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == SalesAssistantActivity::class.java.name }
            card != null
        }
        // The decor view is the root that the WebView search starts from.
        val page = Robolectric.buildActivity(SalesAssistantActivity::class.java, card).setup().get().window.decorView
        var url: String? = null
        standIn.waitFor { url = page.webView()?.let { shadowOf(it).lastLoadedUrl }; url != null }
        assertTrue(url, url!!.endsWith("/sales-assistant/mobile/card/12"))
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null when the
     * tree has none.
     */
    private fun View.webView(): WebView? = when (this) {
        is WebView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).webView() }
        else -> null
    }
}
