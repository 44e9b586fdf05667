/*
 * Holds push, SIM and call availability for Gson under snake_case keys, and call_enabled may be
 * null.
 */
package devicepush

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PermissionsEntity (
    @Expose
    @SerializedName("push_enabled")
    val isPushEnabled: Boolean,

    @Expose
    @SerializedName("is_sim_available")
    val isSimAvailable: Boolean,

    @Expose
    @SerializedName("call_enabled")
    val isCallEnabled: Boolean?
)
