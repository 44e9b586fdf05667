/*
 * Keeps the app's current locale in memory, starting at U.S. English, and resolves every requested
 * locale against a fixed list of supported locales paired with display names. The chosen locale is
 * saved to the "locale_helper" preferences under "language_code_app" as "language_COUNTRY".
 * setLocale applies a default only while the user has not picked a language. applyLocale records a
 * user's pick and sets the "user_modified" flag that blocks later defaults. applySavedLocale
 * restores the saved choice and falls back to the device locale.
 */
package app.i18n

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.Editor
import com.jalvolor.utils.PushNotificationsManager
import androidx.core.os.LocaleListCompat
import org.kodein.di.android.closestDI
import org.kodein.di.direct
import org.kodein.di.instance
import java.util.Locale

object LocaleManager : com.jalvolor.utils.LocaleManager {

    override fun setLocale(
        context: Context,
        language: String?,
        country: String?,
    ) {
        // Check if user has manually set a locale
        val sharedPreferences = getLocalePreferences(context)
        // Set only by applyLocale, so once a user has chosen a language, later default calls
        // change nothing.
        val userModified = sharedPreferences.getBoolean("user_modified", false)

        if (userModified) {
            return
        }

        // Apply default locale matching
        val locale = Locale(language ?: "", country ?: "")
        // Exact match first, then the first entry with the same language, then U.S. English; e.g.
        // ("es","AR") has no exact entry and resolves to ("es","MX"), while an unknown language
        // gives U.S. English.
        val resultingLocale =
            supportedLocales.firstOrNull { locale == it.first }?.first
                ?: supportedLocales.firstOrNull { it.first.language == locale.language }?.first
                        ?: defaultLocale

        setCurrentLocale(resultingLocale)

        // Stores the resolved locale, e.g. Locale.GERMANY is saved as "de_DE".
        putLocale(getLocalePreferences(context).edit(), "language_code_app", getCurrentLocale()).apply()
    }

    override fun getLanguageTag(): String {
        // Falls back to the U.S. name when setCurrentLocale was given a locale outside the list.
        return supportedLocales.firstOrNull { it.first == getCurrentLocale() }?.second ?: "English (U.S.)"
    }

    override fun applyLocale(context: Context, newLocale: Locale) {
        val kodein = closestDI(context).provideDelegate(context, null).value
        val instance: PushNotificationsManager = kodein.direct.instance()
        // Only an exact match is accepted here, with no language-only fallback as in setLocale.
        val resultingLocale = supportedLocales.firstOrNull { newLocale == it.first }?.first ?: defaultLocale
        setCurrentLocale(resultingLocale)
        // Sends the tag of the requested locale, not of the resolved one.
        instance.postNotificationsRelatedInfo(context, newLocale.toLanguageTag())

        putLocale(getLocalePreferences(context).edit(), "language_code_app", getCurrentLocale())
            .putBoolean("user_modified", true)
            .apply()
    }

    override fun getSupportedLocales(): List<Pair<Locale, String>> {
        return supportedLocales
    }

    override fun getCurrentLocale(): Locale {
        return currentLocale
    }

    fun setCurrentLocale(newCurrentLocale: Locale) {
        currentLocale = newCurrentLocale
    }

    private val defaultLocale = Locale.US

    private val supportedLocales = listOf(
        Locale("in", "ID") to "Bahasa Indonesia",
        Locale.GERMANY to "Deutsch",
        Locale("et", "EE") to "Eesti",
        Locale.UK to "English (UK)",
        defaultLocale to "English (U.S.)",
        Locale("es", "MX") to "Español (América Latina)",
        Locale("es", "ES") to "Español (España)",
        Locale.FRANCE to "Français",
        Locale.ITALY to "Italiano",
        Locale("lv", "LV") to "Latviešu",
        Locale("nl", "NL") to "Nederlands",
        Locale("nb", "NO") to "Norsk (Bokmål)",
        Locale("pl", "PL") to "Polski",
        Locale("pt", "BR") to "Português (Brasil)",
        Locale("fi", "FI") to "Suomi",
        Locale("sv", "SE") to "Svenska",
        Locale("tr", "TR") to "Türkçe",
        Locale("cs", "CZ") to "Čeština",
        Locale("ru", "RU") to "Русский",
        Locale("uk", "UA") to "Yкраї́нська мо́ва",
        Locale.JAPAN to "日本語",
        Locale.TRADITIONAL_CHINESE to "繁體中文",
        Locale.KOREA to "한국어"
    )

    private var currentLocale = defaultLocale

    private fun getLocalePreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("locale_helper", Context.MODE_PRIVATE)
    }

    /**
     * A locale without a country is saved as its language alone, e.g. "de"; otherwise as language,
     * underscore and country, e.g. "pt_BR".
     */
    private fun putLocale(editor: Editor, key: String, value: Locale): Editor {
        editor.putString(
            key,
            if (value.country.isNullOrEmpty()) {
                value.language
            } else {
                value.language + "_" + value.country
            }
        )
        return editor
    }

    private fun readSavedLocale(
        preferences: SharedPreferences,
        key: String,
    ): Locale? {
        // Reverses putLocale: "pt_BR" splits into ("pt","BR"), and "de" gives ("de",""); a missing
        // key yields null.
        preferences.getString(key, null)?.let { savedLanguageTag ->
            val locale = savedLanguageTag.split('_')
            return Locale(
                locale.first(),
                if (1 < locale.size) locale[1] else ""
            )
        }
        return null
    }

    @JvmOverloads
    fun applySavedLocale(context: Context, deviceLocale: Locale? = LocaleListCompat.getDefault().get(0)) {
        val resultingLocale =
            supportedLocales.firstOrNull {
                // A saved value is used only when it equals a supported locale exactly.
                it.first == readSavedLocale(getLocalePreferences(context), "language_code_app")
            }?.first
                ?: supportedLocales.firstOrNull { it.first == deviceLocale }?.first
                        ?: supportedLocales.firstOrNull { it.first.language == deviceLocale?.language }?.first
                        ?: defaultLocale

        setCurrentLocale(resultingLocale)

        // Writes the resolved locale back, so an unsupported saved value is replaced by the one
        // actually applied.
        putLocale(getLocalePreferences(context).edit(), "language_code_app", getCurrentLocale()).apply()
    }
}
