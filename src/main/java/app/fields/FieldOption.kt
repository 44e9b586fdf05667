/*
 * Converts one parsed choice of a field into a CustomFieldOption. Without an id it yields null,
 * which FieldModel drops; a missing color becomes "gray".
 */
package app.fields

import app.customfield2.CustomFieldOption
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FieldOption {
    @SerializedName("id")
    @Expose
    private var id: String? = null

    @SerializedName("label")
    @Expose
    private var label: String? = null

    @SerializedName("color")
    @Expose
    private var color: String? = null

    fun toOption(): CustomFieldOption? {
        return id?.let {
            CustomFieldOption(it, label, color ?: "gray")
        }
    }
}
