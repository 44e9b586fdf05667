/*
 * Describes one parsed field rule: its type, enabled flag, target field key, stage ids and a
 * statuses object kept as raw JSON. Every value is nullable and may be missing.
 */
package app.fields

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FieldRule {

    @SerializedName("type")
    @Expose
    var type: String? = null
        private set

    @SerializedName("enabled")
    @Expose
    var enabled: Boolean? = null
        private set

    @SerializedName("fieldKey")
    @Expose
    var fieldKey: String? = null
        private set

    /**
     * This is kept as an untyped JsonObject, so its structure is left to whoever reads it.
     */
    @SerializedName("statuses")
    @Expose
    var statuses: JsonObject? = null
        private set

    @SerializedName("stage_ids")
    @Expose
    var stages: List<Long>? = null
        private set

}
