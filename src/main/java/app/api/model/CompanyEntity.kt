/*
 * Gson fills this holder from a company JSON object, and toCompanyModel turns it into the app's
 * CompanyUserWrapper. Every field is nullable, so any key that is missing stays null and passes
 * straight into the model. toString prints all five fields for logging.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.models.ModelData

class CompanyEntity {

    @SerializedName("id")
    @Expose
    private var mJalvolorId: Long? = null
    @SerializedName("name")
    @Expose
    private var mName: String? = null
    @SerializedName("domain")
    @Expose
    private var mDomain: String? = null
    @SerializedName("is_creator")
    @Expose
    private var mCreator: Boolean? = null
    @SerializedName("isVerified")
    @Expose
    private var isVerified: Boolean? = null

    fun toCompanyModel(): CompanyUserWrapper {
        // The remote id is wrapped in ModelData, the third constructor argument is always null,
        // and name, domain and verification are passed through as they are, nulls included.
        return CompanyUserWrapper(ModelData(mJalvolorId), mName, null, mDomain, isVerified)
    }

    override fun toString(): String {
        return "CompanyEntity{" +
                "mJalvolorId=" + mJalvolorId +
                ", mName='" + mName + '\''.toString() +
                ", mDomain='" + mDomain + '\''.toString() +
                ", mCreator='" + mCreator + '\''.toString() +
                ", isVerified='" + isVerified + '\''.toString() +
                '}'.toString()
    }

}
