/*
 * Reply envelope with a fixed AdditionalData payload. Its success, error and error_info keys are
 * public to callers, unlike in ApiResponse.
 */
package app.api.response

import app.api.additionaldata.AdditionalData
import app.api.references.RelatedObjects
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class SimpleResponse {
    @SerializedName("additional_data")
    @Expose
    val additionalData: AdditionalData? = null
    @SerializedName("related_objects")
    @Expose
    private val relatedObjects: RelatedObjects? = null
    @SerializedName("success")
    @Expose
    val success: Boolean? = null
    @SerializedName("error")
    @Expose
    val error: String? = null
    @SerializedName("error_info")
    @Expose
    val errorInfo: String? = null
    val statusCode: Int? = null
}
