/*
 * Gson maps a JSON reply envelope onto this class through the @SerializedName keys;
 * additional_data takes the type T chosen by the subclass or caller, and the other fields hold
 * related objects, the success flag and error text.
 */
package app.api.response

import app.api.references.RelatedObjects
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ApiResponse<T> {
    @SerializedName("additional_data")
    @Expose
    var additionalData: T? = null
        /**
         * Callers can only read this value; Gson fills it by reflection on the field, without
         * going through the setter.
         */
        private set
    @SerializedName("related_objects")
    @Expose
    private val relatedObjects: RelatedObjects? = null
    @SerializedName("success")
    @Expose
    private val success: Boolean? = null
    @SerializedName("error")
    @Expose
    private val error: String? = null
    @SerializedName("error_info")
    @Expose
    private val errorInfo: String? = null
}
