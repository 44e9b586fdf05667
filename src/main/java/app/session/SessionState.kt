package app.session

import kotlin.jvm.JvmField

open class SessionState {
    @JvmField
    var active: Boolean = false
    var timestamp: Long? = null
    /**
     * Volatile makes writes to flag visible to other threads immediately.
     */
    @Volatile
    var flag = false
}
