/*
 * Reads locale and time formatting from a DateFormatter2 found in the composition's Kodein
 * container, falling back to the device locale or system settings when none is bound.
 */
package com.jalvolor.uikit.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.relativedate.DateFormatter2
import org.kodein.di.compose.localDI
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import org.kodein.di.direct
import org.kodein.di.instanceOrNull

@Composable
fun getAppLocaleForNumbersDatesFormatting(): Locale {
    val formatter: DateFormatter2? = localDI().direct.instanceOrNull()
    return formatter?.locale ?: Locale.getDefault()
}

@Composable
fun getLocaleBasedTimeStringInCurrentTimeZone(timestamp: Long): String {
    val formatter: DateFormatter2? = localDI().direct.instanceOrNull()
    // Without a formatter, formats with the default locale's medium time style instead.
    val time = formatter?.formatShortTime(Date(timestamp))
        ?: DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.getDefault()).format(Date(timestamp))
    return time
}

@Composable
fun is24Locale(): Boolean {
    val context = LocalContext.current
    val formatter: DateFormatter2? = localDI().direct.instanceOrNull()
    // A bound formatter decides the result; the system 24-hour setting is read only when none is
    // bound.
    return if (formatter != null) {
        formatter.usesRelativeLabels()
    } else {
        android.text.format.DateFormat.is24HourFormat(context)
    }
}
