/*
 * Gson holder for a follower record, which is combined with caller-supplied link data to build a
 * Follower.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.Follower
import com.jalvolor.models.ModelData

class FollowerEntity {
    @SerializedName("id")
    @Expose
    private var jalvolorId: Long? = null
    /**
     * Defaults to 0 when the JSON has no "user_id".
     */
    @SerializedName("user_id")
    @Expose
    private var userId: Long = 0

    /**
     * The linked type and local id come from the caller, not from the JSON, and the remote id may
     * be null.
     */
    fun toFollower(linkedType: String, linkedLocalId: Long): Follower =
            Follower(ModelData(jalvolorId), userId, linkedType, linkedLocalId)
}
