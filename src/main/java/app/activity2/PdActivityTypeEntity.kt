/*
 * Gson model of an activity type from JSON; only id is non-null, while order, name, key, color,
 * icon and the active and custom flags may be missing.
 */
package app.activity2

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PdActivityTypeEntity (
    @Expose
    @SerializedName("id")
    var id: Int,
    @Expose
    @SerializedName("order_nr")
    var order: Int?,
    @Expose
    @SerializedName("name")
    var name: String?,
    @Expose
    @SerializedName("key_string")
    var keyString: String?,
    @Expose
    @SerializedName("color")
    var color: String?,
    @Expose
    @SerializedName("icon_key")
    var iconKey: String?,
    @Expose
    @SerializedName("active_flag")
    var isActive: Boolean?,
    @Expose
    @SerializedName("is_custom_flag")
    var isCustom: Boolean?
)
