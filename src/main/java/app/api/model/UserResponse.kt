/*
 * Gson model of a user profile from the API. toUserModel copies the id, name, icon, active and
 * deleted flags and the access list into the app's User model. Most fields are private and are
 * read only through that conversion.
 */
package app.api.model

import app.company2.LanguageModel
import app.company2.UserAccess
import app.user.UserAccessEntry
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.ModelData
import com.jalvolor.models.User

/**
 * User as sent by the API. The wire key "id" is held as jalvolorId.
 */
class UserResponse {
    @SerializedName("id")
    @Expose
    val jalvolorId: Long? = null

    @SerializedName("name")
    @Expose
    private val name: String? = null

    @SerializedName("email")
    @Expose
    private val email: String? = null

    @SerializedName("active_flag")
    @Expose
    private val activeFlag: Boolean? = null

    @SerializedName("is_admin")
    @Expose
    private val isAdmin: Int? = null

    @SerializedName("locale")
    @Expose
    private val locale: String? = null

    @SerializedName("lang")
    @Expose
    private val lang: Int? = null

    /**
     * Public currency code, read directly by callers rather than through toUserModel.
     */
    @SerializedName("default_currency")
    @Expose
    val defaultCurrency: String? = null

    @SerializedName("language")
    @Expose
    private val language: LanguageModel? = null

    @SerializedName("is_deleted")
    @Expose
    private val isDeleted: Boolean? = null

    @SerializedName("timezone_name")
    @Expose
    private val timeZoneName: String? = null

    @SerializedName("timezone_offset")
    @Expose
    private val timeOffset: String? = null

    /**
     * Role id as sent; it is not copied into the User model.
     */
    @SerializedName("role_id")
    @Expose
    val roleId: Int? = null

    @SerializedName("icon_url")
    @Expose
    private val iconUrl: String? = null

    @SerializedName("created")
    @Expose
    private val createdDateTime: String? = null

    /**
     * Defaults to an empty list, so the mapping in toUserModel runs even when the key is absent.
     */
    @SerializedName("access")
    @Expose
    private val access: List<UserAccessEntry> = emptyList()


    /**
     * ModelData gets a null first argument and the API id as its second. Access entries with a
     * null app are dropped, and the others become UserAccess with the same admin flag. Example:
     * three entries, one lacking an app, give two UserAccess values.
     */
    fun toUserModel(): User {
        return User(
            ModelData(null, jalvolorId),
            name = name,
            iconUrl = iconUrl,
            isActive = activeFlag,
            isDeleted = isDeleted,
            access = access.mapNotNull { entry ->
                entry.app?.let { app ->
                    UserAccess(
                        admin = entry.admin,
                        app = app
                    )
                }
            })
    }
}
