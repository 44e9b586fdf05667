package com.jalvolor.pipeline.presentation

import com.jalvolor.JalvolorApp
import com.jalvolor.repositories.workers.SyncTestSession
import org.kodein.di.DI

/**
 * The seeded user logged in on the stand-in server as LoginHelper does, and the session's
 * container, as the program wires it.
 */
object PipelineTestSession {
    fun login(app: JalvolorApp): DI = SyncTestSession.login(app).di
}
