package com.jalvolor.util

/** The locale-aware date formatter (its locale is the app's), under the name views and screens inject it by. */
typealias LocaleHelper = DateFormatter
