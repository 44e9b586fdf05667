package com.jalvolor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.util2.ViewIds
import com.google.android.material.textfield.TextInputLayout
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.ui.activities.splash.SplashActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.server.StandInServer

/**
 * Starts the program under Robolectric, as the README's start command does (not a test: surefire runs it only
 * when named, -Dtest=StartProgram), with the REST stand-in on loopback: the launcher, SplashActivity, on the real
 * JalvolorApp from the manifest, on a phone with Play services, online, and no session stored. The screen that the
 * splash opens (the login screen) is shown; the seeded user then logs in through it, and the main shell that the
 * login opens is shown. What each shows is written to app/target/start: its visible texts to screen.txt and
 * shell.txt, a picture of it to screen.png and shell.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    @Test
    fun start() {
        val server = StandInServer.start()
        try {
            val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
            StartedJalvolorApp.installPlayServices(app)
            // the user has allowed notifications (Android 13+ asks before the shell opens), and the
            // device has its ANDROID_ID, which the login sends as the device id
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
            // the splash keeps the system splash screen up while it lives (its keep-on-screen condition
            // holds), so its window would redraw for ever under real graphics: it starts with no window
            // shown, as it finishes before its first frame
            Robolectric.buildActivity(SplashActivity::class.java).create().start().resume()
            val started = nextStarted(app)
            @Suppress("UNCHECKED_CAST")
            val screenClass = Class.forName(started.component!!.className) as Class<Activity>
            val screen = Robolectric.buildActivity(screenClass, started).setup().get()
            shadowOf(Looper.getMainLooper()).idle()

            val out = File("target/start").apply { mkdirs() }
            val root = screen.window.decorView
            val report = "SplashActivity opened ${screenClass.simpleName}, which shows:\n" +
                visibleTexts(root).joinToString("") { "  $it\n" }
            File(out, "screen.txt").writeText(report)
            draw(root, File(out, "screen.png"))
            println(report)

            // the seeded user logs in there; the login opens the main shell once the sync's essential step is done
            WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
            screen.findViewById<TextView>(ViewIds.firstNameInput).text = "dana@demo.example"
            screen.findViewById<TextView>(ViewIds.secondInput).text = "demo-password"
            screen.findViewById<TextView>(ViewIds.saveButton).performClick()
            val shellIntent = generateSequence { nextStarted(app) }
                .first { it.component?.className == ComposeNavigationActivity::class.java.name }
            val shell = Robolectric.buildActivity(ComposeNavigationActivity::class.java, shellIntent).setup().get()
            repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            val shellRoot = shell.window.decorView
            val shellReport = "The login opened ComposeNavigationActivity, which shows:\n" +
                composeTexts(shellRoot).joinToString("") { "  $it\n" }
            File(out, "shell.txt").writeText(shellReport)
            draw(shellRoot, File(out, "shell.png"))
            println(shellReport)
        } finally {
            server.stop()
        }
    }

    /**
     * The next screen that the app starts, running the main looper and the sync requests (which find a
     * network) until it does (60 s at most).
     */
    private fun nextStarted(app: JalvolorApp): Intent {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            WorkManagerTestInitHelper.getTestDriver(app)?.let { driver ->
                WorkManager.getInstance(app).getWorkInfosForUniqueWork("COLD_SYNC").get()
                    .filter { it.state == WorkInfo.State.ENQUEUED }.forEach { driver.setAllConstraintsMet(it.id) }
            }
            Thread.sleep(20)
        }
        error("no screen opened")
    }

    private fun draw(root: View, file: File) {
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The texts and content descriptions that the Compose content under [view] shows, top to bottom. */
    private fun composeTexts(view: View): List<String> = when (view) {
        is ViewRootForTest -> semanticsTexts(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { composeTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun semanticsTexts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "($it)" })
            .filter { it.isNotBlank() } + node.children.flatMap(::semanticsTexts)

    /** The texts and field hints on screen, top to bottom. */
    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextInputLayout -> listOfNotNull(view.hint?.toString()?.let { "[$it]" })
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
