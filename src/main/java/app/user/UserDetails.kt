/*
 * Holds user fields for Gson: every property is nullable, starts as null, is marked with Expose
 * under its serialized name and has a private setter. Gson fills the properties by reflection,
 * with "lang" going to language.
 */
package app.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserDetails {
    @SerializedName("id")
    @Expose
    var id: Int? = null
        private set

    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

    @SerializedName("email")
    @Expose
    var email: String? = null
        private set

    @SerializedName("addTime")
    @Expose
    var addTime: String? = null
        private set

    @SerializedName("locale")
    @Expose
    var locale: String? = null
        private set

    @SerializedName("lang")
    @Expose
    var language: String? = null
        private set
}
