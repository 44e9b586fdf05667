/*
 * Gson model of one access entry, pairing an app string with an admin flag.
 */
package app.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserAccessEntry {

    /**
     * This Boolean is non-null, so a missing key reads as false.
     */
    @SerializedName("admin")
    @Expose
    val admin: Boolean = false

    @SerializedName("app")
    @Expose
    val app: String? = null
}
