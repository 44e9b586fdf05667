/*
 * Gson model of a team, with its id, name and the member user ids, all nullable.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Team {
    @SerializedName("id")
    @Expose
    val jalvolorId: Long? = null

    @SerializedName("name")
    @Expose
    val name: String? = null

    @SerializedName("users")
    @Expose
    val users: List<Long>? = null
}
