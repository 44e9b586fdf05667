/*
 * Gson model of the signed-in user and the companies they belong to. toCompanyModels turns the
 * parsed company entities into CompanyUserWrapper models and stamps each one with this user's id.
 * findDefaultCompany then picks one of those wrappers by company id, so its input is usually
 * toCompanyModels' output.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.retrofit.typeadapter.CompaniesTypeAdapter

class UserData {
    @SerializedName("id")
    @Expose
    val id: Long = 0

    @SerializedName("name")
    @Expose
    val name: String = ""

    @SerializedName("email")
    @Expose
    val email: String = ""

    @SerializedName("default_currency")
    @Expose
    private val defaultCurrency: String? = null

    /**
     * Parsed by CompaniesTypeAdapter rather than Gson's default list handling.
     */
    @SerializedName("companies")
    @JsonAdapter(CompaniesTypeAdapter::class)
    @Expose
    val companies: List<CompanyEntity>? = null

    /**
     * Includes the private defaultCurrency, so users that differ only in currency are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserData) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (email != other.email) return false
        if (defaultCurrency != other.defaultCurrency) return false
        if (companies != other.companies) return false

        return true
    }

    /**
     * Hashes the same five fields as equals; null currency or companies add 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + (defaultCurrency?.hashCode() ?: 0)
        result = 31 * result + (companies?.hashCode() ?: 0)
        return result
    }

    override fun toString() =
        "UserDataEntity(id=$id, name=$name, email=$email, defaultCurrency=$defaultCurrency, companies=$companies)"

    /**
     * Returns a new list in source order; a null companies list gives an empty list.
     * authenticatedUserId is set on each converted model, so every wrapper records the id of this
     * user.
     */
    fun toCompanyModels(): List<CompanyUserWrapper> {
        return mutableListOf<CompanyUserWrapper>()
            .apply {
                companies?.forEach { companyEntity ->
                    add(companyEntity.toCompanyModel().apply { authenticatedUserId = id })
                }
            }
    }


    /**
     * The companies parameter shadows the property of the same name. A null defaultCompanyId
     * returns null without searching; otherwise the result is the first wrapper whose
     * data.jalvolorId matches, or null if none does. Example: wrappers with ids 5 and 7 and a
     * defaultCompanyId of 7 give the second wrapper.
     */
    fun findDefaultCompany(
        companies: List<CompanyUserWrapper>,
        defaultCompanyId: Long?
    ) =
        defaultCompanyId?.run {
            // Inside run, this is the non-null default id, not the UserData.
            companies.firstOrNull {
                it.data.jalvolorId == this
            }
        }
}
