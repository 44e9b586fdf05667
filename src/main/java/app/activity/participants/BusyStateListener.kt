/*
 * Callback reporting when a busy state turns on or off.
 */
package app.activity.participants

interface BusyStateListener {
    fun onBusyChanged(isBusy: Boolean)
}
