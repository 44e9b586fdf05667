package app.webcall

import app.webcallstatus.CallState
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reports that the phone has placed a call started on the web.
 */
data class CallStartedRequest(
    @SerializedName("status")
    @Expose
    private val status: CallState,
)

typealias WebCallFailedRequest = WebCallToMobileCallFailedRequest

typealias WebCallFinishedRequest = WebCallToMobileCallFinishedRequest
