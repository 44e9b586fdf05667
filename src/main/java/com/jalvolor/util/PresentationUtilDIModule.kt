/*
 * Declares a Kodein module that registers the date, number and currency formatters, search
 * availability and the camera helper as singletons, each built on first request from dependencies
 * such as LocaleManager that the container resolves.
 */
package com.jalvolor.util

import app.relativedate.DateFormatter as RelativeDateFormatter
import app.relativedate.DateFormatter2 as DateFormatting
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.util.formatter.CurrencyFormatter
import com.jalvolor.util.formatter.LocaleNumberFormatter as NumberFormatter
import com.jalvolor.utils.DeviceIdProvider
import com.jalvolor.utils.LocaleManager
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

val presentationUtilModule =
    DI.Module(name = "BasePresentationUtilDIModule") {
        bind<DateFormatter>() with singleton { DateFormatter(instance<LocaleManager>()) }
        // This binding builds its own DateFormatter, so it is a separate instance from the
        // DateFormatter bound above.
        bind<DateFormatting>() with singleton { DateFormatter(instance<LocaleManager>()) }
        bind<RelativeDateFormatter>() with singleton { RelativeTimeFormatter }
        bind<NumberFormatter>() with singleton { NumberFormatter(instance<LocaleManager>()) }
        // The two untyped instance() calls are resolved from CurrencyFormatter's constructor
        // parameter types.
        bind<CurrencyFormatter>() with singleton { CurrencyFormatter(instance(), instance<LocaleManager>(), instance()) }
        bind<SearchAvailability>() with singleton { SearchAvailability(instance<ConnectivityChecker>()) }
        // Being a singleton, one CameraUtil and its pending photo URI and result code are shared
        // by every caller.
        bind<CameraUtil>() with singleton { CameraUtil(instance<DeviceIdProvider>()) }
    }
