/*
 * Local lead repository backed by the lead DAO. Reads load a stored row and build a Lead with
 * toLead or resolveLead, passing the user's default organization and person visibility settings
 * and the person, organization and custom-field repositories. Writes convert the Lead with
 * toEntity, upsert it and copy the returned row id back into the Lead. saveLead then rewrites
 * custom fields, but only for editable leads. observeLead wraps the DAO's row flow so that each
 * emitted row is turned into a Lead while it is collected.
 */
package com.jalvolor.room.datasources

import android.database.sqlite.SQLiteConstraintException
import analytics3.CrashReporter
import app.customfields2.LeadDao3
import app.data.repository.CustomFieldRepository
import app.data.repository.LeadRepository
import app.data.repository.OrganizationRepository
import app.data.repository.PersonRepository
import app.lead2.Lead
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.room.entities.lead.LeadRoom
import com.jalvolor.room.entities.lead.resolveLead
import com.jalvolor.room.entities.lead.toEntity
import com.jalvolor.room.entities.lead.toLead
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LeadLocalDataSourceImpl(
    private val dao: LeadDao3,
    private val userSelf: SelfStorage,
    private val personLocalDatasource: PersonRepository,
    private val organizationLocalDatasource: OrganizationRepository,
    private val customFieldsLocalDataSource: CustomFieldRepository,
    private val transactionManager: TransactionRunner
) : LeadRepository {

    /**
     * Not a suspend function; it builds the lead with toLead and returns null when no row has this
     * local id.
     */
    override fun getLeadByLocalId(localId: Long): Lead? {
        return dao.getByLocalId(localId)
            ?.toLead(
                visibilityOrgsDefault = userSelf.getInt("default.visibility.organization"),
                visibilityPeopleDefault = userSelf.getInt("default.visibility.person"),
                personLocalDataSource = personLocalDatasource,
                organizationLocalDataSource = organizationLocalDatasource,
                customFieldsLocalDataSource = customFieldsLocalDataSource
            )
    }

    override fun getLeadByRemoteId(remoteId: String): Lead? {
        return dao.getByRemoteId(remoteId)
            ?.toLead(
                visibilityOrgsDefault = userSelf.getInt("default.visibility.organization"),
                visibilityPeopleDefault = userSelf.getInt("default.visibility.person"),
                personLocalDataSource = personLocalDatasource,
                organizationLocalDataSource = organizationLocalDatasource,
                customFieldsLocalDataSource = customFieldsLocalDataSource
            )
    }

    /**
     * Writes only the lead row and stores the returned id on the entity; unlike saveLead, it does
     * not touch custom fields.
     */
    override fun upsertLead(entity: Lead) {
        entity.apply {
            id = dao.upsertLead(entity.toEntity())
        }
    }

    // Replaces the stored custom field values of the lead; an empty subfield key holds the main value.
    private fun saveLeadCustomFields(entity: Lead) {
        // The delete for the lead's id runs only when the lead carries at least one custom field
        // and has an id, so an empty list leaves earlier rows in place.
        if (entity.customFields.isNotEmpty()) {
            entity.id?.let { leadId -> dao.deleteByLocalId(leadId) }
        }

        entity.customFields.forEach {
            val newValue = it.value
            val key = it.key
            // A constraint failure is logged and skips the remaining subfields of that field only;
            // later fields are still written.
            try {
                // Each field makes one call for its main value and one call per subfield, so a
                // field with two subfields makes three calls. A null id falls back to 0.
                dao.updateCustomField(entity.id ?: 0L, key, "", newValue)
                it.list.forEach { secondaryCustomField ->
                    val subfieldKey = secondaryCustomField.suffix
                    val newSecondaryValue = secondaryCustomField.secondaryValue
                    dao.updateCustomField(entity.id ?: 0L, key, subfieldKey, newSecondaryValue)
                }
            } catch (exception: SQLiteConstraintException) {
                CrashReporter.logError(exception)
            }
        }
    }

    /**
     * Suspend counterpart of getLeadByRemoteId that builds the lead with resolveLead instead of
     * toLead.
     */
    override suspend fun loadLeadByRemoteId(id: String) =
        dao.getByRemoteId(id)
            ?.resolveLead(
                visibilityOrgsDefault = userSelf.getInt("default.visibility.organization"),
                visibilityPeopleDefault = userSelf.getInt("default.visibility.person"),
                personLocalDataSource = personLocalDatasource,
                organizationLocalDataSource = organizationLocalDatasource,
                customFieldsLocalDataSource = customFieldsLocalDataSource
            )

    override fun observeLead(localId: Long): Flow<Lead?> {
        return LeadFlow(dao.observeByLocalId(localId), this)
    }

    /**
     * A cold flow: each collect subscribes to the DAO flow again and resolves its rows with the
     * owning data source.
     */
    class LeadFlow(
        private val upstream: Flow<LeadRoom?>,
        private val dataSource: LeadLocalDataSourceImpl,
    ) : Flow<Lead?> {

        override suspend fun collect(collector: FlowCollector<Lead?>) {
            return upstream.collect(LeadFlowCollector(collector, dataSource))
        }

        /**
         * T is only ever the LeadRoom? type of the upstream, which is why the cast in emit holds.
         */
        class LeadFlowCollector<T>(
            private val downstream: FlowCollector<Lead?>,
            private val dataSource: LeadLocalDataSourceImpl,
        ) : FlowCollector<T> {

            /**
             * The visibility defaults are read again on every emission, so a changed setting
             * applies from the next row update.
             */
            override suspend fun emit(value: T) {
                val entity = (value as LeadRoom?)
                    ?.resolveLead(
                        visibilityOrgsDefault = dataSource.userSelf.getInt("default.visibility.organization"),
                        visibilityPeopleDefault = dataSource.userSelf.getInt("default.visibility.person"),
                        personLocalDataSource = dataSource.personLocalDatasource,
                        organizationLocalDataSource = dataSource.organizationLocalDatasource,
                        customFieldsLocalDataSource = dataSource.customFieldsLocalDataSource
                    )
                // When the row is missing, null is passed downstream and the flow does not end.
                downstream.emit(entity)
            }
        }
    }

    override suspend fun clearLead(id: Long) {
        dao.deleteById(id)
    }

    override suspend fun loadLeadByLocalId(id: Long) =
        dao.getByLocalId(id)
            ?.resolveLead(
                visibilityOrgsDefault = userSelf.getInt("default.visibility.organization"),
                visibilityPeopleDefault = userSelf.getInt("default.visibility.person"),
                personLocalDataSource = personLocalDatasource,
                organizationLocalDataSource = organizationLocalDatasource,
                customFieldsLocalDataSource = customFieldsLocalDataSource
            )

    override suspend fun saveLead(lead: Lead): Long {
        val id = dao.upsertLead(lead.toEntity())
        // The id must be set before saveLeadCustomFields, because every custom-field write is
        // keyed by it.
        lead.id = id

        // For leads that are not editable, only the row is written and their stored custom fields
        // stay as they were.
        if (lead.isEditable()) {
            saveLeadCustomFields(lead)
        }
        return id
    }

    override suspend fun deleteLeadByRemoteId(id: String) {
        dao.deleteByRemoteId(id)
    }

    // Returns the stored lead, or creates and saves a new one with the given title.
    override suspend fun updateLeadTitle(id: String, title: String): Lead {
        val existingLead = loadLeadByRemoteId(id)
        if (existingLead != null) {
            // The stored lead is returned unchanged, so the title argument is used only when a
            // lead is created.
            return existingLead
        } else {
            return transactionManager.runInTransaction {
                val inMemoryLead = Lead.createLocal(id, title)
                val inDbLead = saveLead(inMemoryLead)
                inMemoryLead.id = inDbLead
                inMemoryLead
            }
        }
    }
}
