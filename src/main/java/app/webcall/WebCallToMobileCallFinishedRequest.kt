/*
 * Gson body pairing a call state ("status") with an integer "duration". @Expose keeps both under
 * expose-only filtering.
 */
package app.webcall

import app.webcallstatus.CallState
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WebCallToMobileCallFinishedRequest(
    @SerializedName("status")
    @Expose
    private val status: CallState,
    @SerializedName("duration")
    @Expose
    private val duration: Int,
)
