/*
 * Carries an optional organisation id and phone and email lists; the name is kept in the base
 * class's serialized field.
 */
package api.request

import app.api.references.ContactData
import com.google.gson.annotations.Expose

data class AddPersonRequest(
    @Transient
    private val name: String,
    @Expose
    private val org_id: Long?,
    @Expose
    private val phone: List<ContactData>?,
    @Expose
    private val email: List<ContactData>?
) : BaseRequest(name)
