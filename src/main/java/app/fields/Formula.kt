/*
 * Holds a formula's definition text and a raw JSON map of referenced fields, which FieldModel uses
 * to replace each key tag with its value.
 */
package app.fields

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Formula {

    @SerializedName("definition")
     @Expose
    var definition: String? = null
        private set

    @SerializedName("field_ref")
     @Expose
    var fieldRef: JsonObject? = null
        private set

}
