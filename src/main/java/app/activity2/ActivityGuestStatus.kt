/*
 * Guest replies, serialized by Gson as the strings yes, no, maybe.
 */
package app.activity2

import com.google.gson.annotations.SerializedName

enum class ActivityGuestStatus() {
    @SerializedName("yes")
    ACCEPTED,
    @SerializedName("no")
    DECLINED,
    @SerializedName("maybe")
    MAYBE
}
