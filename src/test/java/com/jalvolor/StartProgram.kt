package com.jalvolor

import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import session.Session
import standin.server.StandInServer

/**
 * Starts the program under Robolectric, as the README's start command does (not a test: surefire runs it only
 * when named, -Dtest=StartProgram), with the REST stand-in on loopback. It writes what came up to
 * app/target/start/screen.txt.
 *
 * SplashActivity is not in the build yet, so this starts the Application (the real JalvolorApp from the
 * manifest) and reports it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class StartProgram {

    @Test
    fun start() {
        val server = StandInServer.start()
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val session = app.di.direct.instance<Session>()
        val report = """
            |${app.javaClass.superclass.name} started (onCreate ran).
            |Active session: ${session.sessionId}.
            |SplashActivity is not in the build yet: the program's start stops at the Application.
            |""".trimMargin()
        val out = File("target/start").apply { mkdirs() }
        File(out, "screen.txt").writeText(report)
        println(report)
        server.stop()
    }
}
