/*
 * Pairs an OrganizationRoom with its owner and custom-field pairs, and exposes it as a
 * SyncableItem keyed by the organization's id pair. build() fills in the owner and the grouped
 * custom fields.
 */
package app.activity4

import app.customfield.OrganizationCustomFieldPair
import com.jalvolor.models.ModelData
import com.jalvolor.models.SyncableItem

class OrganizationSaveModel(
    private var organization: OrganizationRoom,
    private var user: UserRoom?,
    private val list: List<OrganizationCustomFieldPair>,
) : SyncableItem<Long> {

    private val model = ModelData(organization.id, organization.altId)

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
     * Mutates the wrapped organization; each call regroups the list and replaces customFields.
     */
    fun build(): OrganizationRoom {
        organization.ownerRemoteId = user?.altId
        organization.customFields = list.groupContacts()
        return organization
    }

}
