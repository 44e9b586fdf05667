package app.webcallstatus

import com.google.gson.annotations.SerializedName

/**
 * The state of a web-to-mobile call that the phone reports back.
 */
enum class CallState {
    @SerializedName("started")
    STARTED,

    @SerializedName("finished")
    FINISHED,

    @SerializedName("failed")
    FAILED,
}
