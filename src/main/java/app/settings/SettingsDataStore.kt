/*
 * Declares a Preferences DataStore named "settings" as a Context extension property private to
 * this LocalInfo implementation.
 */
package app.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

class SettingsDataStore(private val context: Context) : LocalInfo{


    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")


}
