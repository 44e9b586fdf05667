/*
 * Gives the system sync framework the binder of one RecentsSyncAdapter that every instance of this
 * service in the process shares.
 */
package com.jalvolor.data.repository.network.sync.recents

import android.app.Service
import android.content.Intent
import android.os.IBinder
import syncadapter.RecentsSyncAdapter

/**
 * Hands the shared recents sync adapter to the system sync framework.
 */
class RecentsSyncService : Service() {

    companion object {
        private var sSyncAdapter : RecentsSyncAdapter? = null
        private val  lock = Object()
    }

    override fun onCreate() {
        // The lock makes concurrent onCreate calls build the adapter only once, and later service
        // instances reuse it.
        synchronized(lock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = RecentsSyncAdapter(
                    applicationContext,
                    true
                )
            }
        }
    }

    override fun onBind(intent: Intent): IBinder = sSyncAdapter!!.syncAdapterBinder

}
