/*
 * Gson model of the company list returned for a session, with value equality on that list.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Companies session information.
 */
class CompaniesSessionInfo {
    /**
     * Defaults to an empty list, so callers get a list rather than null when the key is missing.
     */
    @SerializedName("companies")
    @Expose
    val companies: List<CompanySessionInfo> = listOf()

    /**
     * Equal when both company lists hold equal elements in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompaniesSessionInfo) return false

        if (companies != other.companies) return false

        return true
    }

    override fun hashCode(): Int {
        return companies.hashCode()
    }

    override fun toString() = "CompaniesSessionInfo(companies=$companies)"
}
