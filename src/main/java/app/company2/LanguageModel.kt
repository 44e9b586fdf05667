/*
 * Holds a country code and a language code as plain strings.
 */
package app.company2

data class LanguageModel(
        val countryCode: String,
        val languageCode: String
)
