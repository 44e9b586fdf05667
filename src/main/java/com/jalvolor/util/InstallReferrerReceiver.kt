/*
 * Stores the "referrer" extra of a received broadcast in the app's default shared preferences
 * under the same key, written asynchronously by apply.
 */
package com.jalvolor.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager

class InstallReferrerReceiver : BroadcastReceiver() {
    companion object {
        private const val REFERRER_PARAM = "referrer"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context does nothing; a missing extra stores null, which removes the key.
        context?.applicationContext?.let { applicationContext ->
            val referrer = intent?.getStringExtra(REFERRER_PARAM)

            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .edit()
                .putString(REFERRER_PARAM, referrer)
                .apply()
        }
    }
}
