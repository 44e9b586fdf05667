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

    /**
     * The remote id of the activity the call summary linked to this session: 0 while none is
     * linked, null when the linked activity had no remote id yet.
     */
    var activityId: Long? = 0L

    /**
     * The company's trial has run out: the splash then opens no home screen and the start-page
     * routing offers the trial-expired screen.
     */
    fun isTrialExpired(): Boolean = flag
}
