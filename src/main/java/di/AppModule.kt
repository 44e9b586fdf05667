package di

import app.session.SessionDependencies
import com.jalvolor.base.business.data.session.SessionTools
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton
import session.Session

/**
 * The application-wide bindings, imported once into JalvolorApp.baseDI.
 */
fun appModule(): DI.Module = DI.Module("AppModule") {
}

/**
 * The bindings of one session, imported into each session's container (JalvolorApp.createSessionDi),
 * which binds the Session itself.
 */
fun sessionModule(): DI.Module = DI.Module("SessionModule") {
    bind<SessionTools>() with singleton { instance<Session>() }
    bind<SessionDependencies>() with singleton { instance<Session>() }
    bind<String>(tag = "session_id") with singleton { instance<Session>().sessionId }
}
