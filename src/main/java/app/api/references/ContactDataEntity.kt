/*
 * One Gson-parsed contact entry; Person maps its label, value and primary flag into a
 * communication medium.
 */
package app.api.references

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ContactDataEntity (
    @Expose @SerializedName("label") val label : String?,
    @Expose @SerializedName("value") val value : String?,
    @Expose @SerializedName("primary") val isPrimary : Boolean?
)
