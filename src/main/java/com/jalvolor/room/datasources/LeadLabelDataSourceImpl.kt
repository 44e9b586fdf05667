/*
 * Stores lead labels through the label DAO, mapping each model to its stored form on write and
 * back to a model on read. Lookups and deletes go by the label's string id, and a lookup that
 * matches nothing returns null.
 */
package com.jalvolor.room.datasources

import app.customfields2.LeadDao2
import app.data.repository.LeadLabelRepository
import app.lead2.LeadLabel
import com.jalvolor.room.entities.lead.toLabelModel
import com.jalvolor.room.entities.lead.toLabelRoom

class LeadLabelDataSourceImpl(
    private val labelsDao: LeadDao2
) : LeadLabelRepository {

    override suspend fun getAllLeadLabels(): List<LeadLabel> {
        return labelsDao.getAll().map { it.toLabelModel() }
    }

    override suspend fun saveLeadLabels(leadLabels: List<LeadLabel>) {
        labelsDao.insertAll(leadLabels.map { it.toLabelRoom() })
    }

    override suspend fun deleteLeadLabel(jalvolorId: String) {
        labelsDao.deleteById(jalvolorId)
    }

    override suspend fun getLeadLabelById(id: String): LeadLabel? =
        labelsDao.getById(id)?.toLabelModel()
}
