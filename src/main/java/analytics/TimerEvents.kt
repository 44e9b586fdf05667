package analytics

interface TimerEvents {
    /**
     * Takes the duration, while trackTimerStopped below carries no value.
     */
    fun trackTimerDuration(duration: Int)
    fun trackTimerStopped()
}
