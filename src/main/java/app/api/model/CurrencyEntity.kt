/*
 * Gson reads a currency JSON object into private nullable fields, and toCurrencyModel builds the
 * app's Currency from them only if every field is present.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.Currency
import com.jalvolor.models.ModelData

class CurrencyEntity {
    @Expose @SerializedName("name")
    private val name: String? = null
    @Expose @SerializedName("id")
    private val jalvolorId: Long? = null
    @Expose @SerializedName("code")
    private val code: String? = null
    @Expose @SerializedName("decimal_points")
    private val decimalPoints: Int? = null
    @Expose @SerializedName("symbol")
    private val symbol: String? = null
    @Expose @SerializedName("is_custom_flag")
    private val isCustom: Boolean? = null
    @Expose @SerializedName("active_flag")
    private val isActive: Boolean? = null

    /**
     * All seven fields must be non-null, and if even one is missing the result is null instead of
     * a partial Currency. For example, a payload without "symbol" maps to null. The null checks
     * also let the compiler smart-cast the values to non-null types for the constructor.
     */
    fun toCurrencyModel(): Currency? {
        return if (jalvolorId != null && code != null && name != null && symbol != null && decimalPoints != null &&
                isActive != null && isCustom != null) Currency(ModelData(jalvolorId), code, name, symbol, decimalPoints,
                isActive, isCustom)
        else null
    }
}
