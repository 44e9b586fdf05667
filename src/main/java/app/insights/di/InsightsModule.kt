/*
 * Registers a Kodein module that makes CookieViewModel available as a tagged singleton. The
 * exposed insightsModuleImpl lambda imports that module into a caller's DI.Builder. The view model
 * is built from the container's WebCookies and AnalyticsFacade bindings, so both must be bound in
 * the same container.
 */
package app.insights.di

import analytics.AnalyticsFacade
import app.cookies.WebCookies
import app.webviewsettings.CookieViewModel
import org.kodein.di.DI
import org.kodein.di.DirectDIAware
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * Hand this to a DI builder block so the module is imported there.
 */
val insightsModuleImpl: (DI.Builder) -> Unit = { builder -> importModule(builder) }

private val insightsModule = DI.Module("InsightsModule") {
    bindCookieViewModel(this)
}

private fun bindCookieViewModel(it: DI.Builder) {
    // The binding is tagged with the simple class name, so lookups must pass the tag
    // "CookieViewModel" to find it.
    val tag = CookieViewModel::class.java.simpleName
    it.bind<CookieViewModel>(tag) with it.singleton {
        createCookieViewModel(this)
    }
}

private fun createCookieViewModel(singleton: DirectDIAware): CookieViewModel {
    val utils = singleton.instance<WebCookies>()
    val analyticsManager = singleton.instance<AnalyticsFacade>()
    return CookieViewModel(utils, analyticsManager)
}

private fun importModule(dip: DI.Builder) {
    // With override disallowed, a second binding for the same type and tag makes the import fail.
    dip.import(insightsModule, allowOverride = false)
}
