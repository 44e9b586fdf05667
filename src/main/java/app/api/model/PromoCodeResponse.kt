/*
 * Gson model of a promo code response, whose JSON keys are camelCase, unlike the snake_case keys
 * of the other models.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromoCodeResponse {
    @Expose
    @SerializedName("companyId")
    val companyId: Long? = null

    @Expose
    @SerializedName("userId")
    val userId: Long? = null

    @Expose
    @SerializedName("promoCode")
    val promoCode: String? = null
}
