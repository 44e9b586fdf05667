package com.jalvolor.ui.activities.gating

import app.navigation2.ScreenNavigator
import java.lang.reflect.Proxy
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton
import session.Session

/**
 * The gating application with a navigator that records the screens asked for in [opened] instead of
 * opening them, for the tests that check which screen a tap asks the program's navigator for.
 */
open class NavigatorRecordingTestApplication : GatingTestApplication() {
    val opened = mutableListOf<String>()

    override fun createSessionDi(session: Session): DI = DI {
        extend(super.createSessionDi(session), copy = Copy.All)
        import(DI.Module("RecordingNavigator", allowSilentOverride = true) {
            bind<ScreenNavigator>() with singleton {
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ScreenNavigator::class.java)) { _, method, _ ->
                    opened += method.name
                    null
                } as ScreenNavigator
            }
        }, allowOverride = true)
    }
}
