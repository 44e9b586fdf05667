/*
 * Event under "sign_up_soft_blocker.accepted", a key that differs from the class name, with one
 * required Double exposed as "time_elapsed".
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class SignUpSoftBlockerGotIt(
    @Expose
    @SerializedName("time_elapsed")
    private val timeElapsed: Double,
) : BaseEvent("sign_up_soft_blocker.accepted")
