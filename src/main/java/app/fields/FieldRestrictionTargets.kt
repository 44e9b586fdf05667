/*
 * Splits field rules by the record kind they apply to, person, deal or organization. Each list
 * starts empty when its key is missing.
 */
package app.fields

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FieldRestrictionTargets {

    @SerializedName("person")
    @Expose
    val person: List<FieldRule> = listOf()

    @SerializedName("deal")
    @Expose
    val deal: List<FieldRule> = listOf()

    @SerializedName("organization")
    @Expose
    val organization: List<FieldRule> = listOf()

}
