package com.jalvolor.pipeline.presentation

import com.jalvolor.JalvolorApp
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.StageRepository
import com.jalvolor.repositories.workers.SyncTestSession
import com.jalvolor.retrofit.datasource.PipelineStagesDataSource
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * The seeded user logged in on the stand-in server as LoginHelper does, and the session's
 * container (the program's own wiring) with the few bindings the pipeline screens reach that the
 * session's modules do not make.
 */
object PipelineTestSession {
    fun login(app: JalvolorApp): DI {
        val session = SyncTestSession.login(app)
        return DI {
            // copied, so that the program's bindings (SyncRepository ...) resolve what they need here
            extend(session.di, copy = Copy.All)
            bind<DealRepository>() with singleton { DealRepository(di) }
            bind<StageRepository>() with singleton {
                StageRepository(instance(), PipelineStagesDataSource(instance(), instance()), instance(), instance(), instance())
            }
        }
    }
}
