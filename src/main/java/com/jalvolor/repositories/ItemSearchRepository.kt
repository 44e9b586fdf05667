/*
 * Runs a remote item search and links each returned person, organization, deal, lead or activity
 * to the local database before returning the results. search builds the list of item types from
 * remote config flags, calls the remote source, then passes each result by its type to a private
 * sync method. Those methods look up a local copy by its remote key. When one exists they attach
 * it to the result and fill its empty links from the remote copy; otherwise they store the remote
 * object. Any exception is logged and turns the whole search into null.
 */
package com.jalvolor.repositories

import analytics3.CrashReporter
import app.filters.SearchRemoteSource
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.models.ActivityUiModel
import com.jalvolor.models.Deal
import com.jalvolor.models.SearchEntity as SearchItemType
import com.jalvolor.models.SearchResult
import com.jalvolor.models.SearchResultList
import remoteconfig.RemoteConfig
import app.models.organization.Organization
import app.models.organization.Person
import app.data.repository.ActivityRepository
import app.data.repository.DealRepository
import app.data.repository.OrganizationRepository
import app.data.repository.PersonRepository
import app.lead2.Lead

class ItemSearchRepository(private val remoteConfig: RemoteConfig,
                           private val remote: SearchRemoteSource,
                           private val personLocalDatasource: PersonRepository,
                           private val organizationLocalDatasource: OrganizationRepository,
                           private val dealLocalDatasource: DealRepository,
                           private val leadDetailsRepository: LeadRepository,
                           private val activityLocalDatasource: ActivityRepository,
                           private val transactionManager: TransactionRunner) {

    /**
     * Only activities that already carry an id are stored. The save and the assignment back onto
     * the result run in one transaction, and the id returned by the save is not used.
     */
    private suspend fun syncActivity(item: SearchResult, pdActivity: ActivityUiModel) {
        if (pdActivity.activity.id != null) {
            transactionManager.runInTransaction {
                activityLocalDatasource.saveActivityAndGetId(pdActivity.activity)
                item.activitySubModel = pdActivity
            }
        }
    }

    /**
     * Deals without a remote id are skipped. When a local copy exists, it replaces the result's
     * deal, takes links from the remote deal, and is saved. When none exists, the remote deal is
     * saved and the result keeps that same instance.
     */
    private suspend fun syncDeal(item: SearchResult, deal: Deal) {
        if (deal.jalvolorId == null)
            return

        val localDeal = dealLocalDatasource.findByJalvolorId(deal.jalvolorId!!)
        if (localDeal != null) {
            item.deal = localDeal
            // Local links win. For example, a local deal with a person but no organization gains
            // the remote organization and keeps its own person.
            if (localDeal.organization == null && deal.organization != null) {
                localDeal.organization = deal.organization
            }
            if (localDeal.person == null && deal.person != null) {
                localDeal.person = deal.person
            }
            transactionManager.runInTransaction {
                dealLocalDatasource.saveDeal(localDeal)
            }
        } else {
            transactionManager.runInTransaction {
                dealLocalDatasource.saveDeal(deal)
            }
        }
    }

    /**
     * Leads are matched by getData() instead of an id field, and persistence does not go through
     * the transaction runner. In both branches the id returned by persistLeadGraph is set on the
     * lead before it is attached, so the result's lead carries its stored id.
     */
    private suspend fun syncLead(item: SearchResult, lead: Lead) {
        if (lead.getData() == null)
            return

        val localLead = leadDetailsRepository.findLocalLead(lead.getData()!!)
        if (localLead != null) {
            if (localLead.organization == null && lead.organization != null) {
                localLead.organization = lead.organization
            }
            if (localLead.person == null && lead.person != null) {
                localLead.person = lead.person
            }
            if (localLead.nextActivity == null && lead.nextActivity != null) {
                localLead.nextActivity = lead.nextActivity
            }

            // persist lead instance first
            val id = leadDetailsRepository.persistLeadGraph(localLead)
            localLead.setId(id)
            item.lead = localLead
        } else {
            val id = leadDetailsRepository.persistLeadGraph(lead)
            lead.setId(id)
            item.lead = lead
        }
    }


    /**
     * A local organization is attached as found and is never updated from the remote copy. A new
     * one is upserted, and the result keeps the remote instance.
     */
    private suspend fun syncOrganization(item: SearchResult, organization: Organization) {
        if (organization.jalvolorId == null)
            return

        val localOrganization = organizationLocalDatasource.getByJalvolorId(organization.jalvolorId!!)
        if (localOrganization != null) {
            item.organization = localOrganization
        } else {
            transactionManager.runInTransaction {
                organizationLocalDatasource.upsertSuspend(organization) // Insert new organization
            }
        }
    }

    /**
     * Only a null local organization triggers a write to an existing person, so a person who is
     * already complete causes no database work.
     */
    private suspend fun syncPerson(item: SearchResult, person: Person) {
        if (person.jalvolorId == null)
            return

        val localPerson = personLocalDatasource.getByJalvolorId(person.jalvolorId!!)
        if (localPerson != null) {
            // A local copy of this person was found, just link its organization if it does not already exist.
            item.person = localPerson
            if (localPerson.organization == null && person.organization != null) {
                localPerson.organization = person.organization
                transactionManager.runInTransaction {
                    personLocalDatasource.upsertPerson(localPerson)
                }
            }
        } else {
            transactionManager.runInTransaction {
                personLocalDatasource.insertOrReplacePerson(person) // Insert new entry
            }
        }
    }


    /**
     * A non-null itemTypes replaces the default list entirely. With null and both flags on, the
     * request uses "deal,person,organization,lead,project,activity". The returned list is the
     * remote result itself, with its items changed in place.
     */
    suspend fun search(term: String, itemTypes: String?): SearchResultList? {
        try {
            var initialValue = "deal,person,organization,lead"
            if (remoteConfig.isEnabled("android_projects")) {
                initialValue += ",project"
            }
            if (remoteConfig.isEnabled("android_enable_search_activities")) {
                initialValue += ",activity"
            }

            val includedItemTypes = itemTypes ?: initialValue
            val result = remote.searchItems(term, includedItemTypes)

            // Link each result to its local copy, storing the ones not yet known locally
            for (singleResult in result.items) {
                // Each branch skips a result whose matching payload is null. Project results are
                // neither stored nor changed.
                when (singleResult.type) {
                    SearchItemType.PERSON -> {
                        singleResult.person?.let {
                            syncPerson(singleResult, it)
                        }
                    }
                    SearchItemType.ORGANIZATION -> {
                        singleResult.organization?.let {
                            syncOrganization(singleResult, it)
                        }
                    }
                    SearchItemType.DEAL -> {
                        singleResult.deal?.let {
                            syncDeal(singleResult, it)
                        }
                    }
                    SearchItemType.LEAD -> {
                        singleResult.lead?.let {
                            syncLead(singleResult, it)
                        }
                    }
                    SearchItemType.ACTIVITY -> {
                        singleResult.activitySubModel?.let {
                            syncActivity(singleResult, it)
                        }
                    }
                    SearchItemType.PROJECT -> {
                        // no project local store yet
                        singleResult.project
                    }
                }
            }


            return result
        } catch (e: java.lang.Exception) {
            // A failure partway through the loop returns null, but the items already written
            // locally stay written.
            CrashReporter.logError(e)
            return null
        }

    }
}
