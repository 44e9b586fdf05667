/*
 * Keeps the links between saved filters and leads, keyed by the filter's local row id. Each method
 * first turns the filter id it is given into that local id through the filter DAO. It returns
 * without writing anything when no such filter is stored, so links are only added or removed for
 * filters already saved locally.
 */
package com.jalvolor.room.datasources

import app.customfields2.LeadFilterDao
import app.customfields2.LeadFilterRelationDao
import app.data.repository.LeadFilterRepository
import app.lead2.Lead
import com.jalvolor.models.SelectedFilterData
import com.jalvolor.room.entities.lead.LeadFilterLinkRoom

class LeadFilterRelationsDataSourceImpl(
    private val filterRelationsDao: LeadFilterRelationDao,
    private val filtersDao: LeadFilterDao
) : LeadFilterRepository {

    override suspend fun setLeadFilterArchived(filterJalvolorId: Long, isArchived: Boolean) {
        // Removes only the filter's links whose archived flag equals isArchived; links with the
        // other flag stay.
        val filterLocalId = filtersDao.getByJalvolorId(filterJalvolorId)?.localId ?: return
        filterRelationsDao.deleteByFilterAndArchived(
            filterId = filterLocalId,
            isArchived = isArchived
        )
    }

    override suspend fun addLeadsToFilter(
        leads: List<Lead>,
        isArchived: Boolean,
        filterRemote: SelectedFilterData
    ) {
        // A selection with no filter id writes nothing.
        val filter = filterRemote.filterId ?: return
        val filterLocalId = filtersDao.getByJalvolorId(filter)?.localId ?: return

        val filterLeadRelations = leads.map { lead ->
            LeadFilterLinkRoom(
                localId = 0L,
                filterId = filterLocalId,
                leadId = lead.jalvolorId.orEmpty(),
                isArchived = isArchived
            )
        }

        // Each link is upserted on its own, so an empty lead list makes no DAO call.
        filterLeadRelations.forEach { filterLeadRelation ->
            filterRelationsDao.upsert(filterLeadRelation)
        }
    }
}
