/*
 * Gson body pairing a call state ("status") with error details ("error"). @Expose keeps both
 * fields under expose-only filtering.
 */
package app.webcall

import app.webcallstatus.CallState
import app.webcallstatus.ErrorInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WebCallToMobileCallFailedRequest(
    @SerializedName("status")
    @Expose
    private val status: CallState,
    @SerializedName("error")
    @Expose
    private val error: ErrorInfo,
)
