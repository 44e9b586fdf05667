/*
 * Attaches fragment lifecycle callbacks to an activity and detaches them later. Events go to the
 * supplied track function. The callbacks are kept per activity so that unregister can find them.
 * Any activity that is not a FragmentActivity is only logged.
 */
package app.fragments

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import logging.Logger
import java.util.WeakHashMap

object FragmentTracker {
    /**
     * Weak keys keep the map from holding activities alive.
     */
    private val callbacksByActivity: WeakHashMap<FragmentActivity, MutableList<FragmentTrackingCallbacks>> =
        WeakHashMap()

    fun Activity.register(
        track: (eventName: String, properties: Map<String, Any>) -> Unit,
        logger: Logger
    ) {
        if (this !is FragmentActivity) {
            logger.info(
                "Activity is not a FragmentActivity"
            )
            return
        }

        val callbacks: FragmentTrackingCallbacks = FragmentTrackingCallbacks(track, logger)

        // False limits callbacks to this manager's fragments and excludes child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(callbacks, false)

        val list: MutableList<FragmentTrackingCallbacks> =
            callbacksByActivity.getOrPut(this, { ArrayList() })
        // Repeated register calls add more callbacks, so each event is reported once per
        // registration.
        list.add(callbacks)
    }

    fun Activity.unregister(logger: Logger) {
        if (this !is FragmentActivity) {
            logger.info(
                "Activity is not a FragmentActivity"
            )
            return
        }

        // Removing before unregistering makes a second unregister call a no-op.
        val registered: MutableList<FragmentTrackingCallbacks>? =
            callbacksByActivity.remove(this)
        if (registered == null) return

        for (callbacks in registered) {
            supportFragmentManager.unregisterFragmentLifecycleCallbacks(callbacks)
        }
    }
}
