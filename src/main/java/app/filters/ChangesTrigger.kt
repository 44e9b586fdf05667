package app.filters

/**
 * Starts sending the offline changes kept locally to the server: trigger in the background,
 * triggerNow on the calling thread.
 */
interface ChangesTrigger {
    fun trigger()

    fun triggerNow()
}
