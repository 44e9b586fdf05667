package prefs

import android.content.SharedPreferences

/**
 * Wraps the preference files that the Application hands out, each together with its file name.
 */
object PrefsWrapper {

    @JvmStatic
    fun wrap(preferences: SharedPreferences, name: String): SharedPreferences = NamedPreferences(preferences, name)

    class NamedPreferences(preferences: SharedPreferences, val name: String) : SharedPreferences by preferences
}
