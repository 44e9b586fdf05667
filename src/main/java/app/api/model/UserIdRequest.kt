/*
 * Request body that serializes a single, possibly null, user id as "user_id".
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserIdRequest(@SerializedName("user_id") @Expose private val userId: Long?)
