/*
 * Exposes a builder lambda that imports a module binding NotificationSettingsViewModel, keyed by
 * its simple class name.
 */
package app.di.modules

import notificationsettings.NotificationSettingsViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider

private val configurer: DI.Builder.() -> Unit = { importNotificationSettings() }

private val module = DI.Module("NotificationSettingsModule") {
    registerNotificationSettings()
}

fun getConfigurer(): DI.Builder.() -> Unit = configurer

private fun DI.Builder.importNotificationSettings() {
    import(module)
}

private fun DI.Builder.registerNotificationSettings() {
    bind<NotificationSettingsViewModel>(tag = NotificationSettingsViewModel::class.java.simpleName) with
        // A provider builds a new view model on each retrieval, and its one argument is resolved
        // by type from the container.
        provider { NotificationSettingsViewModel(instance()) }
}
