package analytics

interface TimerEvents {
    /**
     * Takes the duration, while trackWebCallToMobileCallStarted below carries no value.
     */
    fun trackWebCallToMobileCallFinished(duration: Int)
    fun trackWebCallToMobileCallStarted()
}
