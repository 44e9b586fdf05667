package app.activity4

import app.customfield.PersonCustomFieldPair
import com.jalvolor.models.ModelData
import com.jalvolor.models.SyncableItem

/**
 * Wraps a stored person with the owner, custom field pairs and organization that buildPerson
 * writes onto it.
 */
class Person(
    private var person: PersonRoom,
    private var user: UserRoom?,
    private val list: List<PersonCustomFieldPair>,
    private val organization: OrganizationSaveModel?
) : SyncableItem<Long> {

    /**
     * id and data start from the person's id and altId as read at construction.
     */
    private val model = ModelData(person.id, person.altId)

    override var id: Long?
        get() = model.id
        set(value) {
            model.id = value
        }

    override var data: Long?
        get() = model.data
        set(value) {
            model.data = value
        }

    override val flags: Int?
        get() = model.flags

    /**
     * Mutates and returns the same PersonRoom it was given, so every call reapplies owner, custom
     * fields and organization.
     */
    fun buildPerson(): PersonRoom {
        person.setOwnerRemoteId(user?.altId)
        person.setCustomFields(groupCustomFields(list))
        person.setOrganization(organization?.build())
        return person
    }
}
