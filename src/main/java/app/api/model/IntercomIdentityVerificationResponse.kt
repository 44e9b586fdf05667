/*
 * Response holding the user id hash that the server returns for Intercom identity verification.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IntercomIdentityVerificationResponse(
        @Expose
        @SerializedName("user_id_hash")
        var userIdHash: String
)
