package com.jalvolor.ui.activities.gating

import com.jalvolor.base.presentation.customsnackbar.permissionerror.permissionErrorModule
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.SyncTestSession
import app.navigation.AppNavigator
import java.lang.reflect.Proxy
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton
import session.Session

/**
 * JalvolorApp as the sync tests start it (SyncTestApplication: the session bindings of the modules
 * not in the build yet, SyncTestSession.module), whose session containers also bind what the screen
 * bases resolve and no module of the build binds yet: a navigator (AppNavigator) that goes nowhere; and the
 * module of its error snackbar's view model, as app/di/usecases/BusinessLogicModules imports it.
 * The Compose navigator is the program's (DefaultNavigator, sessionModule); [NavigatorRecordingTestApplication]
 * records the screens asked for instead.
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
                bind<AppNavigator>() with singleton {
                    Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppNavigator::class.java)) { _, _, _ -> null } as AppNavigator
                }
            },
            allowOverride = true,
        )
    }
}
