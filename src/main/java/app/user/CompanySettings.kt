/*
 * Gson model of two company settings; absent keys keep the non-null initial values rather than
 * null.
 */
package app.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CompanySettings {

    @SerializedName("notes_per_deal")
    @Expose
    val notesPerDeal: Int? = 0

    @SerializedName("followup_activity_disabled_pipelines")
    @Expose
    val followupActivityDisabledPipelines: String? = ""
}
