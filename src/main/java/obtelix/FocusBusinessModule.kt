/*
 * Declares a Kodein DI module that binds three singletons. LocalContract is built as a
 * LocalAdapter over an injected LocalInfo, and the AppService and Service bindings are built from
 * use cases that each take that LocalContract. Because every binding is a singleton, both use
 * cases share one LocalContract instance, created on first retrieval.
 */
package obtelix

import app.localization.LocalAdapter
import app.settings.LocalInfo
import com.jalvolor.focus.business.usecase.FocusSettingsUseCase
import com.jalvolor.focus.business.usecase.FocusStatsUseCase
import focuslocal.LocalContract
import org.kodein.di.DI
import org.kodein.di.DirectDIAware
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton
import widgets.SettingsWidgetProvider as Service
import widgets.StatsWidgetProvider as AppService

val focusBusinessModule = DI.Module("FocusBusinessModule") {
    bindDependencies()
}

private fun DI.Builder.bindDependencies() {
    bind<AppService>() with singleton { provideFocusUseCase() }

    bind<Service>() with singleton { provideFocusCallUseCase() }

    bind<LocalContract>() with singleton { provideFocusRepository() }
}

//region Providers
private fun DirectDIAware.provideFocusUseCase(): FocusStatsUseCase {
    // Resolves the LocalContract binding declared below; declaration order does not matter because
    // lookup happens only when this provider runs.
    val client = instance<LocalContract>()
    return FocusStatsUseCase(client)
}

private fun DirectDIAware.provideFocusCallUseCase(): FocusSettingsUseCase {
    val client = instance<LocalContract>()
    return FocusSettingsUseCase(client)
}

private fun DirectDIAware.provideFocusRepository(): LocalAdapter {
    val api = instance<LocalInfo>()
    return LocalAdapter(api)
}
//endregion
