/*
 * Declares a logging contract with four level methods and a LogLevel enum ordered DEBUG through
 * OFF. It also provides a static helper that writes at info level.
 */
package logging

interface Logger {

    enum class LogLevel(level: Int) {
        DEBUG(1), INFO(2), WARN(3), ERROR(4), OFF(5);
    }

    fun debug(message: String)
    fun info(message: String)
    fun warn(message: String)
    fun error(message: String)

    companion object {
        /** Writes [message] to the platform log under [tag]. */
        fun log(tag: String, message: String) {
            android.util.Log.i(tag, message)
        }
    }
}
