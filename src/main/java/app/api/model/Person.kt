/*
 * Gson model of one person as returned in search results, with owner, organisation, contact lists
 * and id. Each field is nullable.
 */
package app.api.model

import app.api.references.Organization
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Person {
    /**
     * Nested object holding just the owner id.
     */
    @SerializedName("owner")
    @Expose
    val owner: OwnerReference? = null

    @SerializedName("source")
    @Expose
    private val source: String? = null

    @SerializedName("name")
    @Expose
    val name: String? = null

    @SerializedName("organization")
    @Expose
    val organization: Organization? = null

    /**
     * Item kind; filterPersonItems keeps only items whose type is exactly "person".
     */
    @SerializedName("type")
    @Expose
    val type: String? = null

    @SerializedName("visible_to")
    @Expose
    val visibleTo: Int? = null

    @SerializedName("address")
    @Expose
    private val address: String? = null

    /**
     * Emails and phones arrive as plain string lists and stay null when absent.
     */
    @SerializedName("emails")
    @Expose
    val emails: List<String>? = null

    @SerializedName("phones")
    @Expose
    val phones: List<String>? = null

    @SerializedName("id")
    @Expose
    val id: Long? = null
}
