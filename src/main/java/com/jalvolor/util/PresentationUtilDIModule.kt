package com.jalvolor.util

import com.jalvolor.common.util.SettingsUtil
import com.jalvolor.util.formatter.CurrencyFormatter
import com.jalvolor.util.formatter.NumberFormatter
import com.jalvolor.utils.DeviceIdProvider
import com.jalvolor.utils.LocaleManager
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton
import relativedate.DateFormatting

/**
 * Each binding builds its own singleton, so the DateFormatting instance is a separate
 * DateFormatter from the one bound as DateFormatter.
 */
val presentationUtilModule =
    DI.Module(name = "BasePresentationUtilDIModule") {
        bind<DateFormatter>() with singleton { DateFormatter(instance<LocaleManager>()) }
        bind<DateFormatting>() with singleton { DateFormatter(instance<LocaleManager>()) }
        bind<NumberFormatter>() with singleton { NumberFormatter(instance<LocaleManager>()) }
        bind<CurrencyFormatter>() with singleton { CurrencyFormatter(instance<LocaleManager>()) }
        bind<SearchAvailability>() with singleton { SearchAvailability(instance<SettingsUtil>()) }
        bind<CameraUtil>() with singleton { CameraUtil(instance<DeviceIdProvider>()) }
    }
