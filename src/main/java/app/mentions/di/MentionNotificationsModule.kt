/*
 * Builds a Kodein DI module that binds MentionsNotificationsViewModel as a singleton. It also
 * exposes an initializer that imports this module into any DI builder it is applied to.
 */
package app.mentions.di

import com.jalvolor.mentions.and.comments.notifications.presentation.screen.list.MentionsNotificationsViewModel

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

private val moduleInitializer: DI.Builder.() -> Unit = { registerModule() }

/**
 * The getter hands back the same stored lambda on every read.
 */
val initializer get() = moduleInitializer

private val notificationsModule: DI.Module = DI.Module("MentionNotificationsModule") {
    bindModuleDependencies()
}

private fun DI.Builder.bindModuleDependencies() {

    // The tag is the class's simple name, so lookups must pass that exact tag. Kodein resolves
    // each of the eight arguments from the container by inferred type when the singleton is first
    // built.
    bind<MentionsNotificationsViewModel>(tag = MentionsNotificationsViewModel::class.java.simpleName) with singleton {
        MentionsNotificationsViewModel(
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance()
        )
    }
}

private fun DI.Builder.registerModule() {
    import(notificationsModule)
}
