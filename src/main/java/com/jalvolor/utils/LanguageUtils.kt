package com.jalvolor.utils

/** The app's locale settings, under the name the number input and formatters inject them by. */
typealias LanguageUtils = LocaleManager
