/*
 * Runs the supplied callback at most once: the first call to invokeOnce records the time, sets
 * handled and invokes timeHandled, and later calls do nothing.
 */
package analytics3

class TimeHandledTrigger
    constructor(
        private val timeHandled: () -> Unit,
    ) {
        private var startTimeMillis: Long = System.currentTimeMillis()
        private var handledTimeMillis: Long = 0
        private var handled: Boolean = false

        fun invokeOnce() {
            if (startTimeMillis != 0L && !handled) {
                handledTimeMillis = System.currentTimeMillis()
                handled = true
                timeHandled.invoke()
            }
        }
    }
