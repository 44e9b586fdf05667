/*
 * Token login response that pairs the user data under "data" with the default company under
 * "additional_data".
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoginDataCookieTokenEntity(
        @Expose
        @SerializedName("data")
        var user: UserData,
        @Expose
        @SerializedName("additional_data")
        var additionalData: DefaultCompanyEntity
)
