/*
 * Gson model holding only an owner's nullable id, as nested inside Person.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OwnerReference {
    @SerializedName("id")
    @Expose
    val id: Long? = null
}
