package com.jalvolor.ui.activities.gating

import com.jalvolor.base.presentation.customsnackbar.permissionerror.permissionErrorModule
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.SyncTestSession
import com.jalvolor.utils.CappingFeatureFlags
import app.navigation.AppNavigator
import com.jalvolor.utils.RecentItemsProvider
import java.lang.reflect.Proxy
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton
import session.Session

/**
 * JalvolorApp as the sync tests start it (SyncTestApplication: the session bindings of the modules
 * not in the build yet, SyncTestSession.module), whose session containers also bind the two helpers that
 * BaseAuthedActivity resolves in onCreate and onResume and that no module of the build binds yet
 * (the shell's modules, part 12): the connection state and the deal-capping flag; and the module of
 * its error snackbar's view model, as app/di/usecases/BusinessLogicModules imports it.
 * The navigator is the program's (DefaultNavigator, sessionModule); [NavigatorRecordingTestApplication]
 * records the screens asked for instead. The onboarding checklist's source (di2/UtilModuleKt's ApiListFetcher,
 * whose ListApi exists under no name) is bound only so that the soft blocker's view model is created:
 * the tests start it for a company not in trial, which never reads it.
 */
open class GatingTestApplication : StartedJalvolorApp() {
    override fun createSessionDi(session: Session): DI = DI {
        // copied, as SyncTestApplication does, so that the program's bindings (the Room data sources
        // of app/di2 among them) resolve what SyncTestSession.module adds in this container
        extend(super.createSessionDi(session), copy = Copy.All)
        import(SyncTestSession.module(session), allowOverride = true)
        importOnce(permissionErrorModule, allowOverride = true)
        import(
            DI.Module("ScreenBasesPending", allowSilentOverride = true) {
                bind<CappingFeatureFlags>() with singleton { CappingFeatureFlags(instance()) }
                bind<RecentItemsProvider>() with singleton {
                    object : RecentItemsProvider {
                        override suspend fun getRecentItems(): List<String> = error("read only for a company in trial")
                    }
                }
                bind<AppNavigator>() with singleton {
                    Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppNavigator::class.java)) { _, _, _ -> null } as AppNavigator
                }
            },
            allowOverride = true,
        )
    }
}
