/*
 * Lazily creates one shared FirebaseAnalytics instance on first access of Firebase.analytics, with
 * double-checked locking so concurrent first callers share it.
 */
package app.analytics2

import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.app

@Volatile
private var analyticsInstance: FirebaseAnalytics? = null
private val lock = Any()

/***
 * Delay initialization of Firebase analytics
 */
val Firebase.analytics: FirebaseAnalytics
    get() {
        if (analyticsInstance == null) {
            synchronized(lock) {
                // Checked again inside the lock so a thread that waited cannot create a second
                // instance.
                if (analyticsInstance == null) {
                    analyticsInstance = FirebaseAnalytics.getInstance(Firebase.app.applicationContext)
                }
            }
        }
        return analyticsInstance!!
    }
