/*
 * Gson model of one app entry for a user, with its name, admin flag and permission set id. Value
 * equality covers all three fields, including the private ones.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserSuite {
    /**
     * Read from the "app" key and exposed as name.
     */
    @SerializedName("app")
    @Expose
    val name: String? = null

    @SerializedName("admin")
    @Expose
    private val isAdmin: Boolean? = null

    @SerializedName("permission_set_id")
    @Expose
    private val permissionSetId: String? = null


    /**
     * Two nulls count as equal for each field, so entries parsed from identical JSON compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserSuite) return false

        if (name != other.name) return false
        if (isAdmin != other.isAdmin) return false
        if (permissionSetId != other.permissionSetId) return false

        return true
    }

    /**
     * Combines the three fields with a 31 multiplier; each null adds 0, matching equals.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (isAdmin?.hashCode() ?: 0)
        result = 31 * result + (permissionSetId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserSuiteData(name=$name, isAdmin=$isAdmin, permissionSetId=$permissionSetId)"
    }
}
