/*
 * Holds a contact's id, value and name for Gson. It also holds email and phone lists, which must
 * be assigned before they are read.
 */
package app.person.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PersonContactDetails {

    @Expose
    @SerializedName("id")
    val remoteId: Long? = null

    @Expose
    @SerializedName("value")
    val value: Long? = null

    @Expose
    @SerializedName("name")
    val name: String? = null

    lateinit var emails: List<RelatedPersonContact>
    lateinit var phones: List<RelatedPersonContact>
}
