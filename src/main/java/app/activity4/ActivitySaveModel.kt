/*
 * Gathers an ActivityRoom with its optional owner, organization, person, deal, lead and type, and
 * exposes it as a SyncableItem keyed by the activity's id pair. build() then writes the related
 * objects into the activity.
 */
package app.activity4

import com.jalvolor.models.ModelData
import com.jalvolor.models.SyncableItem
import com.jalvolor.room.entities.lead.LeadRoom

class ActivitySaveModel(
    private var activity: ActivityRoom,
    private var user: UserRoom?,
    private val organization: OrganizationSaveModel?,
    private val person: PersonSyncRecord?,
    private val deal: DealBundle?,
    private val lead: LeadRoom?,
    private val type: ActivityTypeRoom?
) : SyncableItem<Long>{

    /**
     * The id pair is copied once at construction; setId and setData change only this copy, never
     * the wrapped activity.
     */
    private val model = ModelData(activity.id, activity.altId)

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
     * Mutates and returns the same activity instance; a null input clears the matching field, for
     * example ownerRemoteId becomes null when user is null.
     */
    fun build(): ActivityRoom {
        activity.ownerRemoteId = user?.altId
        activity.organization = organization?.build()
        activity.person = person?.buildPerson()
        activity.deal = deal?.buildDeal()
        activity.lead = lead
        activity.type = type
        return activity
    }

}
