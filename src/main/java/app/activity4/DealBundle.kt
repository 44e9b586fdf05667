package app.activity4

import app.customfield.DealCustomFieldPair
import app.customfield2.FieldSecondaryValue
import app.customfield2.FieldValue
import com.jalvolor.models.ModelData
import com.jalvolor.models.SyncableItem

/**
 * A stored deal with the rows it relates to: owner, custom field values, organization, person and
 * pipeline, as the deal queries load them.
 */
class DealBundle(
    private val deal: DealRoom,
    private val owner: UserRoom?,
    private val customFields: List<DealCustomFieldPair>,
    private val organization: OrganizationSaveModel?,
    private val person: PersonSyncRecord?,
    private val pipeline: PipelineRoom?
) : SyncableItem<Long> {

    private val model = ModelData(deal.id, deal.altId)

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
     * Mutates and returns the deal it was given, with the related rows applied to it.
     */
    fun buildDeal(): DealRoom {
        deal.ownerRemoteId = owner?.altId
        deal.customFields = groupCustomFields()
        deal.organization = organization?.build()
        deal.organizationRemoteId = deal.organization?.altId
        deal.person = person?.buildPerson()
        deal.personRemoteId = deal.person?.altId
        deal.pipelineRemoteId = pipeline?.altId
        return deal
    }

    /**
     * Values stored under a key suffix become sub-values of the field key without it.
     */
    private fun groupCustomFields(): List<FieldValue> {
        val map = mutableMapOf<String, FieldValue>()
        for (pair in customFields) {
            val key = pair.customField?.customFieldKey ?: continue
            val suffix = pair.dealCustom.keySuffix
            if (suffix.isNotEmpty()) {
                val groupKey = key.removeSuffix(suffix)
                val secondary = FieldSecondaryValue(suffix, pair.dealCustom.value)
                val value = map[groupKey]
                map[groupKey] = value?.copy(list = value.list + secondary) ?: FieldValue(groupKey, null, listOf(secondary))
            } else {
                map[key] = FieldValue(key, pair.dealCustom.value, map[key]?.list.orEmpty())
            }
        }
        return map.values.toList()
    }
}
