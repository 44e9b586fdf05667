package com.jalvolor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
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
 * JalvolorApp from the manifest, on a phone with Play services and no session stored. The screen that the splash
 * opens is shown, and what it shows is written to app/target/start: its visible texts to screen.txt, a picture of
 * it to screen.png.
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
            // the splash keeps the system splash screen up while it lives (its keep-on-screen condition
            // holds), so its window would redraw for ever under real graphics: it starts with no window
            // shown, as it finishes before its first frame
            Robolectric.buildActivity(SplashActivity::class.java).create().start().resume()
            val started = nextStarted(app)
            @Suppress("UNCHECKED_CAST")
            val screenClass = Class.forName(started.component!!.className) as Class<Activity>
            val screen = Robolectric.buildActivity(screenClass, started).setup().get()
            shadowOf(Looper.getMainLooper()).idle()

            val root = screen.window.decorView
            val report = "SplashActivity opened ${screenClass.simpleName}, which shows:\n" +
                visibleTexts(root).joinToString("") { "  $it\n" }
            val out = File("target/start").apply { mkdirs() }
            File(out, "screen.txt").writeText(report)
            val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(picture))
            File(out, "screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println(report)
        } finally {
            server.stop()
        }
    }

    /** The next screen that the app starts, running the main looper until it does (30 s at most). */
    private fun nextStarted(app: JalvolorApp): Intent {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        error("SplashActivity opened no screen")
    }

    /** The texts and field hints on screen, top to bottom. */
    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextInputLayout -> listOfNotNull(view.hint?.toString()?.let { "[$it]" })
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
