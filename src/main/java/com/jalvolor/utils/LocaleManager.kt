package com.jalvolor.utils

import android.content.Context
import java.util.Locale

/**
 * Reads and changes the app locale. getSupportedLocales pairs each Locale with its display name,
 * and getLanguageTag returns a tag like "en-US".
 */
interface LocaleManager {

    /**
     * Sets the preferred locale.
     * @param country The country code (e.g., "US").
     * @param language The language code (e.g., "en").
     */
    fun setLocale(context: Context, language: String?, country: String?)

    /**
     * Returns the language tag of the current locale (e.g., "en-US").
     */
    fun getLanguageTag(): String

    /**
     * Applies the new locale.
     * @param newLocale The locale that should be applied.
     */
    fun applyLocale(context: Context, newLocale: Locale)

    /**
     * Returns a list of supported locales for the app with their names.
     */
    fun getSupportedLocales(): List<Pair<Locale, String>>

    /**
     * Returns the currently applied locale.
     */
    fun getCurrentLocale(): Locale
}
