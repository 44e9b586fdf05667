/*
 * Wraps a person together with its owning user, custom-field pairs and optional organization, so
 * that the bundle can be synced as a SyncableItem keyed by Long. The sync id and data are held in
 * a ModelData seeded from the person's ids. buildPerson assembles the final person from the other
 * parts.
 */
package app.activity4

import app.customfield.PersonCustomFieldPair
import com.jalvolor.models.ModelData
import com.jalvolor.models.SyncableItem

class PersonSyncRecord(
    private var person: PersonRoom,
    private var user: UserRoom?,
    private val list: List<PersonCustomFieldPair>,
    private val organization: OrganizationSaveModel?
) : SyncableItem<Long> {

    /**
     * The ModelData is created once, from the person's ids at construction time. setId and setData
     * change only this copy, not the person itself.
     */
    private val model = ModelData(person.id, person.altId)

    override fun getId(): Long? = model.id

    override fun setId(id: Long?) {
        model.id = id
    }

    override fun getData(): Long? = model.data

    override fun setData(data: Long?) {
        model.data = data
    }

    override fun getFlags(): Int? = model.flags

    /**
     * This changes the wrapped person in place and returns the same instance. If there is no user
     * or no organization, the owner id or the organization is set to null.
     */
    fun buildPerson(): PersonRoom {
        person.ownerRemoteId = user?.altId
        person.customFields = list.groupCustomFields()
        person.organization = organization?.build()
        return person
    }
}
