/*
 * Nullable company id and domain for the user's default company, used in both login responses.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DefaultCompanyEntity(
        @Expose
        @SerializedName("company_id")
        var defaultCompanyId: Long?,
        @Expose
        @SerializedName("domain")
        var domain: String?
)
