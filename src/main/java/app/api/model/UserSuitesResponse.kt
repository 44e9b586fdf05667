/*
 * Maps a user's id, company id and the suites listed under "access". Any of the three may be null.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserSuitesResponse(
        @Expose
        @SerializedName("id")
        var userId: Long?,
        @Expose
        @SerializedName("company_id")
        var companyId: Long?,
        @Expose
        @SerializedName("access")
        var suites: List<UserSuite>?
)
