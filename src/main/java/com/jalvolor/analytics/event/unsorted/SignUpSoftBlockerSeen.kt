/*
 * Event under "sign_up_soft_blocker.seen" that serializes an enum case as a lower-case string.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class SignUpSoftBlockerSeen(seenValue: Seen) : BaseEvent("sign_up_soft_blocker.seen") {
    enum class Seen {
        AFTER_SIGNUP,
        FROM_REMINDER,
        AFTER_LOGIN
    }

    @Expose
    @SerializedName("seen")
    private val seen: String = when(seenValue) {
        Seen.AFTER_SIGNUP -> "after_signup"
        Seen.AFTER_LOGIN -> "after_login"
        Seen.FROM_REMINDER -> "from_reminder"
    }
}
