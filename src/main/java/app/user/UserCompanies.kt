/*
 * Wraps the list of companies; a missing key leaves an empty list.
 */
package app.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserCompanies {

    @SerializedName("companies")
    @Expose
    val companies: List<Company2> = emptyList()
}
