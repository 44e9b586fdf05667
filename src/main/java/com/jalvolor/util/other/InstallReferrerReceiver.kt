/*
 * Broadcast receiver that copies the intent's referrer string extra into the app's default shared
 * preferences under the key referrer.
 */
package com.jalvolor.util.other

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager

class InstallReferrerReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // With no context there is nowhere to write, so the broadcast is ignored.
        val applicationContext = context?.applicationContext ?: return

        // A missing intent or extra gives null, and putString with null removes any stored
        // referrer.
        val referrer = intent?.getStringExtra("referrer")
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            .putString("referrer", referrer)
            .apply()
    }

    companion object
}
