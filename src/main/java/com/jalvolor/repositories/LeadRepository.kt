/*
 * Keeps leads in a local store in step with a remote lookup source and returns them by local id or
 * by remote jalvolor id. Some reads check the local store first, some ask the remote source first
 * when connected, and one returns a local Flow that on start emits the cached lead and then pulls
 * one remote copy. Every remote lead is written through persistLeadGraph, which in one transaction
 * upserts the related organizations, people and next activity and saves the lead itself last. A
 * remote 404 or 410 answer deletes the local lead.
 */
package com.jalvolor.repositories

import app.activity5.Activity2 as Activity
import com.jalvolor.common.database.TransactionRunner as TransactionManager
import com.jalvolor.common.util.ConnectivityChecker as NetworkUtils
import com.jalvolor.models.SyncableItem
import com.jalvolor.models.LoadState
import com.jalvolor.models.ModelData
import app.models.organization.Person
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import app.lead2.Lead
import app.data.repository.ActivityGuestRepository as ActivityGuestsLocalDatasource
import app.data.repository.ActivityRepository as ActivityLocalDatasource
import app.data.repository.ActivityParticipantRepository as ActivityParticipantLocalDatasource
import app.data.repository.DealRepository as DealLocalDatasource
import app.data.repository.FileRepository as FilesLocalDatasource
import app.data.repository.LeadRepository as LeadRepositoryLocal
import app.data.repository.OrganizationRepository as OrganizationLocalDatasource
import app.data.repository.PersonRepository as PersonLocalDatasource
import app.filters.LeadLookupSource

class LeadRepository(
    private val local: LeadRepositoryLocal,
    private val remote: LeadLookupSource,
    private val personLocalDatasource: PersonLocalDatasource,
    private val organizationLocalDatasource: OrganizationLocalDatasource,
    private val pdActivityDataSource: ActivityLocalDatasource,
    private val dealLocal: DealLocalDatasource,
    private val guestsLocal: ActivityGuestsLocalDatasource,
    private val filesLocal: FilesLocalDatasource,
    private val participantLocalDatasource: ActivityParticipantLocalDatasource,
    private val transactionManager: TransactionManager,
    private val networkUtils: NetworkUtils,
) {
    /**
     * The lookup runs outside the transaction. When nothing is stored, a local placeholder is
     * created with a null title turned into an empty string, and the id returned by saveLead is
     * written back onto it.
     */
    suspend fun getOrCreateLead(id: String, title: String? = ""): Lead? {
        return local.getLeadByRemoteId(id) ?: transactionManager.runInTransaction {
            Lead.createLocal(id, title ?: "").also {
                it.id = local.saveLead(it)
            }
        }
    }

    suspend fun deleteLead(id: String) {
        transactionManager.runInTransaction {
            local.deleteLeadByRemoteId(id)
        }
    }

    suspend fun refreshLead(jalvolorId: String) {
        // When offline, or when the remote source returns null, the stored copy is left untouched
        // and nothing is reported.
        if (!networkUtils.isConnected()) return
        val lead = remote.findLeadById(jalvolorId) ?: return
        persistLeadGraph(lead)
    }

    suspend fun getLeadByLocalId(localId: Long): Lead? = local.getLeadByLocalId(localId)

    suspend fun findLocalLead(id: String): Lead? = local.getLeadByRemoteId(id)

    fun observeLead(localId: Long?): Flow<Lead?> {
        // A null id gives a flow that completes without emitting, so collectors get no value at
        // all, not a null.
        if (localId == null) return flow { }
        return local.observeLead(localId)
    }

    /**
     * Observes the lead in the local database. On start, emits the stored lead, then fetches the lead
     * from the API once and persists the updated graph into the local database; the updates are
     * propagated through the returned flow.
     */
    fun observeLeadAndRefresh(localId: Long, progress: ((LoadState<Boolean>) -> Unit)?): Flow<Lead?> {
        // The flag is captured per returned Flow, so only the first start of that flow applies a
        // remote answer. Later starts still emit the cached lead, but they neither persist nor
        // delete.
        var refreshFromWeb = true
        return local.observeLead(localId).onStart {
            progress?.invoke(LoadState.Loading)
            // Initial emit of the latest local state
            val cachedLead = findLocalLeadByLocalId(localId) ?: return@onStart
            emit(cachedLead)

            // Fetch the lead from the API
            val remoteId = cachedLead.jalvolorId
            // A cached lead without a jalvolorId is never fetched: result stays null, and the null
            // data check below ends onStart without a Success report.
            val result = remoteId?.let { remote.fetchLeadResultById(it) }
            if (refreshFromWeb) {
                refreshFromWeb = false
                // Both 404 and 410 mean the remote lead is gone. The row is read again inside the
                // transaction and deleted by its remote id, then an Error is reported. Any other
                // code with null data ends onStart silently.
                if (result != null &&
                    (result.code == HttpURLConnection.HTTP_NOT_FOUND || result.code == HttpURLConnection.HTTP_GONE)
                ) {
                    transactionManager.runInTransaction {
                        local.getLeadByLocalId(localId)?.jalvolorId?.let {
                            local.deleteLeadByRemoteId(it)
                        }
                    }
                    progress?.invoke(LoadState.Error(Exception("Lead not found")))
                } else {
                    val freshLead = result?.data ?: return@onStart
                    // The local id is pinned here, so persistLeadGraph skips the remote-id lookup
                    // and saves onto the observed row, and the flow then emits the update.
                    freshLead.id = localId
                    // A null person also passes the Long.MAX_VALUE check, so it is looked up by
                    // personId. Whatever the local store returns, null included, replaces the
                    // fetched person.
                    freshLead.personId?.let { personId ->
                        if (freshLead.person?.jalvolorId != Long.MAX_VALUE) {
                            freshLead.person = personLocalDatasource.getByJalvolorId(personId)
                        }
                    }
                    freshLead.organizationId?.let { orgId ->
                        if (freshLead.organization?.jalvolorId != Long.MAX_VALUE) {
                            freshLead.organization = organizationLocalDatasource.getByJalvolorId(orgId)
                        }
                    }
                    // When nextActivityId is set, the activity always comes from the local store,
                    // never from the fetched object.
                    freshLead.nextActivityId?.let { activityId ->
                        freshLead.nextActivity = pdActivityDataSource.getActivityByRemoteId(activityId)
                    }
                    persistLeadGraph(freshLead)
                    progress?.invoke(LoadState.Success(true))
                }
            }
        }
    }

    /**
     * Unlike getLeadByLocalId, this read is wrapped in a transaction.
     */
    suspend fun findLocalLeadByLocalId(localId: Long): Lead? =
        transactionManager.runInTransaction {
            local.getLeadByLocalId(localId)
        }

    /**
     * Loads the lead by its local id and fills in its person, organization and activity
     * from the local database.
     */
    suspend fun hydrateLead(localId: Long): Lead? {
        val lead = getLeadByLocalId(localId) ?: return null
        // Same fill rules as in observeLeadAndRefresh: a null person or organization is also
        // looked up, and a local null overwrites the field.
        lead.personId?.let { personId ->
            if (lead.person?.jalvolorId != Long.MAX_VALUE) {
                lead.person = personLocalDatasource.getByJalvolorId(personId)
            }
        }
        lead.organizationId?.let { orgId ->
            if (lead.organization?.jalvolorId != Long.MAX_VALUE) {
                lead.organization = organizationLocalDatasource.getByJalvolorId(orgId)
            }
        }
        lead.nextActivityId?.let { activityId ->
            lead.nextActivity = pdActivityDataSource.getActivityByRemoteId(activityId)
        }
        return lead
    }

    suspend fun getLeadByJalvolorId(jalvolorId: String): Lead? {
        // Online, the remote copy wins and is persisted. The local store is used only offline or
        // when the remote source returns null.
        if (!networkUtils.isConnected()) return local.getLeadByRemoteId(jalvolorId)
        return remote.findLeadById(jalvolorId)?.also { persistLeadGraph(it) }
            ?: local.getLeadByRemoteId(jalvolorId)
    }

    // accesses Lead relation fields outside a transaction
    suspend fun getHydratedLeadByJalvolorId(jalvolorId: String): Lead? {
        if (!networkUtils.isConnected()) return local.getLeadByRemoteId(jalvolorId)
        // The fetched lead gets its person, organization and activity from the local store before
        // persisting, so persistLeadGraph writes the stored versions back rather than the remote
        // ones.
        return remote.findLeadById(jalvolorId)?.also { lead ->
            lead.personId?.let { personId ->
                if (lead.person?.jalvolorId != Long.MAX_VALUE) {
                    lead.person = personLocalDatasource.getByJalvolorId(personId)
                }
            }
            lead.organizationId?.let { orgId ->
                if (lead.organization?.jalvolorId != Long.MAX_VALUE) {
                    lead.organization = organizationLocalDatasource.getByJalvolorId(orgId)
                }
            }
            lead.nextActivityId?.let { activityId ->
                lead.nextActivity = pdActivityDataSource.getActivityByRemoteId(activityId)
            }
            persistLeadGraph(lead)
        }
            ?: local.getLeadByRemoteId(jalvolorId)
    }

    /** Local-first with remote fallback. */
    suspend fun findOrFetchLead(jalvolorId: String): Lead? {
        val existing = local.getLeadByRemoteId(jalvolorId)
        if (existing != null) return existing
        // The persisted lead is returned as fetched, not re-read from the store.
        val lead = remote.findLeadById(jalvolorId) ?: return null
        persistLeadGraph(lead)
        return lead
    }

    /**
     * Returns whatever saveLead returns. Organizations are upserted before the people that carry
     * them, and the lead is saved last, after everything it refers to.
     */
    suspend fun persistLeadGraph(lead: Lead): Long {
        return transactionManager.runInTransaction {
            // A lead without a local id takes the one of the stored lead with the same jalvolor id.
            if (lead.id == null) {
                // The local id stays null when there is no jalvolorId or no stored match.
                lead.id = lead.jalvolorId?.let { local.getLeadByRemoteId(it)?.id }
            }

            lead.person?.let { person ->
                person.organization?.let { organizationLocalDatasource.upsertSuspend(it) }
                personLocalDatasource.upsertPerson(person)
            }
            lead.organization?.let { organizationLocalDatasource.upsertSuspend(it) }
            lead.nextActivity?.let { saveActivity(it) }
            local.saveLead(lead)
        }
    }

    /**
     * Each participant's organization is upserted before the participant. The participant list is
     * replaced only when the activity has an id; without one, the people are still stored but not
     * linked.
     */
    private suspend fun upsertParticipants(participants: List<Person>, pdActivity: Activity) {
        participants.forEach { p ->
            p.organization?.let { organizationLocalDatasource.upsertSuspend(it) }
            personLocalDatasource.upsertPerson(p)
        }
        pdActivity.id?.let { participantLocalDatasource.replaceParticipants(it, participants) }
    }

    private suspend fun saveActivity(pdActivity: Activity) {
        // Every organization reachable from the activity, directly or through its person, its deal
        // or the deal's person, is stored first, then the people, then the deal.
        pdActivity.organization?.let { organizationLocalDatasource.upsertSuspend(it) }
        pdActivity.person?.let { person ->
            person.organization?.let { organizationLocalDatasource.upsertSuspend(it) }
        }
        pdActivity.deal?.let { deal ->
            deal.organization?.let { organizationLocalDatasource.upsertSuspend(it) }
        }
        pdActivity.deal?.let { deal ->
            deal.person?.let { person ->
                person.organization?.let { organizationLocalDatasource.upsertSuspend(it) }
            }
        }
        pdActivity.person?.let { personLocalDatasource.upsertPerson(it) }
        pdActivity.deal?.let { deal -> deal.person?.let { personLocalDatasource.upsertPerson(it) } }
        pdActivity.deal?.let { dealLocal.saveDeal(it) }

        // The activity itself is written here, before participants, guests and the audio note that
        // refer to its id.
        pdActivityDataSource.markActivityAsSynced(pdActivity)
        pdActivity.participants?.let { upsertParticipants(it, pdActivity) }

        // Without an activity id, guests and the audio note are skipped.
        val activityId = pdActivity.id ?: return
        pdActivity.guests?.let { guests -> guestsLocal.replaceGuests(activityId, guests) }
        val file = pdActivity.audioNote ?: return
        @Suppress("UNCHECKED_CAST")
        file.activityId = ModelData(activityId, null) as SyncableItem<Long>
        // The file insert is switched to Dispatchers.IO while still inside the surrounding save.
        withContext(Dispatchers.IO) { filesLocal.insertAndGetId(file) }
    }
}
