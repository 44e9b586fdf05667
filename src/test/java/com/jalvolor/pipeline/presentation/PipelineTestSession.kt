package com.jalvolor.pipeline.presentation

import app.data.repository.SyncControlRepository
import app.di2.apiModule
import app.di2.daoModule
import com.jalvolor.JalvolorApp
import com.jalvolor.common.database.RoomTransactionRunner
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.StageRepository
import com.jalvolor.repositories.SyncRepository
import com.jalvolor.repositories.workers.SyncTestSession
import com.jalvolor.retrofit.datasource.PipelineDataSource
import com.jalvolor.retrofit.datasource.PipelineStagesDataSource
import com.jalvolor.retrofit.datasource.RestrictedStagesDataSource
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.sharedpreferences.SessionStore
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * The seeded user logged in on the stand-in server as LoginHelper does, and the session's
 * container with the bindings the pipeline screens reach, as the first commit's RepositoryModule
 * and DataSourceModules write them (not yet in the session container).
 */
object PipelineTestSession {
    fun login(app: JalvolorApp): DI {
        val session = SyncTestSession.login(app)
        return DI {
            extend(session.di)
            import(apiModule)
            import(daoModule)
            bind<TransactionRunner>() with singleton { RoomTransactionRunner(instance<PDRoomDatabase>()) }
            bind<ConnectivityChecker>() with singleton { ConnectivityChecker(app) }
            bind<SyncControlRepository>() with singleton { SessionStore(instance()) }
            bind<DealRepository>() with singleton { DealRepository(di) }
            bind<CustomFieldRepository>() with singleton { CustomFieldRepository(di) }
            bind<SyncRepository>() with singleton {
                SyncRepository(
                    instance(), PipelineDataSource(instance(), instance()), RestrictedStagesDataSource(instance(), instance()),
                    instance(), instance(), instance(), instance(),
                )
            }
            bind<StageRepository>() with singleton {
                StageRepository(instance(), PipelineStagesDataSource(instance(), instance()), instance(), instance(), instance())
            }
        }
    }
}
