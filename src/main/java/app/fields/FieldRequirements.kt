/*
 * Groups the required-field and important-field rule sets parsed from JSON; either one is null
 * when its key is absent.
 */
package app.fields

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FieldRequirements {

    @SerializedName("requiredFields")
    @Expose
    var requiredFields: FieldRestrictionTargets? = null
        private set

    @SerializedName("importantFields")
    @Expose
    var importantFields: FieldRestrictionTargets? = null
        private set

}
