/*
 * Gson model of company feature flags, each nullable, so an absent key reads as null rather than
 * false.
 */
package app.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CompanyFeatures {

    /**
     * The JSON key lacks the word usage that the property name has, because the annotation, not
     * the name, sets the key.
     */
    @SerializedName("deals_leads_capping")
    @Expose
    val dealsLeadsUsageCapping: Boolean? = null

    @SerializedName("deals_usage_capping")
    @Expose
    val dealsUsageCapping: Boolean? = null

    @SerializedName("free_form_lost_reasons")
    @Expose
    val freeFormLostReasons: Boolean? = null

    @SerializedName("products")
    @Expose
    val products: Boolean? = null

    @SerializedName("teams")
    @Expose
    val teams: Boolean? = null

    @SerializedName("web_to_mobile_calling")
    @Expose
    val webToMobileCalling: Boolean? = null
}
