/*
 * Pulls incremental server changes ("recents") page by page and mirrors them into local storage.
 * doWork first fires the changes trigger. It then requests pages of up to 100 entries from the
 * stored recents timestamp and writes each page's entity lists and removals through the save and
 * delete helpers inside one transaction block. The timestamp is written back to session
 * preferences only after the loop ends normally, so a run that returns early restarts from the
 * previously stored point. Persons, organizations and deals are written both to their main store
 * and to a filter data source.
 */
package com.jalvolor.repositories.workers

import activities.Activity2
import activities.ActivityType
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.datasource.local.DealLocalDatasource
import com.jalvolor.datasource.local.FilterDealsLocalDataSource
import com.jalvolor.datasource.local.FilterOrganizationLocalDataSource
import com.jalvolor.datasource.local.FilterPersonsLocalDataSource
import com.jalvolor.datasource.local.ProductLocalDatasource
import com.jalvolor.datasource.remote.ChangesTrigger
import com.jalvolor.leads.api.repositories.LeadDetailsRepository
import com.jalvolor.models.Deal
import com.jalvolor.models.Note
import com.jalvolor.models.User
import com.jalvolor.repositories.FiltersRepository
import com.jalvolor.repositories.NoteRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PdActivityRepository
import com.jalvolor.repositories.PdActivityTypeRepository
import com.jalvolor.repositories.PdFileRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.PipelineStagesRepository
import com.jalvolor.repositories.PipelinesRepository
import com.jalvolor.repositories.RecentsRepository
import com.jalvolor.repositories.UserRepository
import com.jalvolor.sharedpreferences.main.SessionPrefs
import contacts.Organization
import contacts.Person
import files.AudioNote
import leads.Lead
import logging.ErrorLogger
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import pipelines.Pipeline
import pipelines.PipelineStage
import products.Product
import recents.LeadEntry
import recents.RemovedEntity

class RecentsWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams), DIAware {

    /**
     * Dependencies come from the DI container closest to the application context, and each `by
     * instance()` field below is resolved lazily on first access.
     */
    override val di: DI by closestDI { appContext }

    val recentsRepository: RecentsRepository by instance()
    val transactionManager: JalvolorTransactionManager by instance()
    private val changesTrigger: ChangesTrigger by instance()
    val sessionPrefs: SessionPrefs by instance()
    val organizationRepository: OrganizationRepository by instance()
    private val activityTypesRepository: PdActivityTypeRepository by instance()
    val personRepository: PersonRepository by instance()
    val dealLocalDatasource: DealLocalDatasource by instance()
    val activityRepository: PdActivityRepository by instance()
    val productLocalDatasource: ProductLocalDatasource by instance()
    private val fileRepository: PdFileRepository by instance()
    private val filterRepository: FiltersRepository by instance()
    private val notesRepository: NoteRepository by instance()
    val pipelinesRepository: PipelinesRepository by instance()
    private val stagesRepository: PipelineStagesRepository by instance()
    val userRepository: UserRepository by instance()
    private val orgFilerDataSource: FilterOrganizationLocalDataSource by instance()
    private val dealFilerDataSource: FilterDealsLocalDataSource by instance()
    private val personsFilerDataSource: FilterPersonsLocalDataSource by instance()
    val leadDetailsRepository: LeadDetailsRepository by instance()

    /**
     * Returns retry as soon as a page request yields null. Pages committed before that stay saved,
     * but the stored timestamp is untouched, so the next run requests them again from the same
     * point.
     */
    override suspend fun doWork(): Result {
        ErrorLogger.log("SYNC_3_0_RECENTS", "Trigger changes from recents")
        // Runs and completes before the first recents request is made.
        changesTrigger.trigger()
        ErrorLogger.log("SYNC_3_0_RECENTS", "Finished changes from recents")
        // Page size. start grows by this after each page, so the third request uses start = 200.
        val limit = 100
        val timestamp = sessionPrefs.getRecentsTimestamp()
        val requestTimestamp = timestamp
        ErrorLogger.log("SYNC_3_0_RECENTS", "Requesting recents with timestamp: $requestTimestamp")
        // Starts at the stored value, so a run that never receives a new timestamp writes the same
        // value back.
        var lastTimestamp = timestamp
        var start = 0
        var pageCount = 0

        do {
            // Every page is requested with the stored timestamp, only the offset moves
            val recentsPageResponse = recentsRepository.getRecents(
                start,
                limit,
                timestamp,
                "activity,activityType,deal,file,filter,note,person,organization,pipeline,product,stage,user,lead",
            ) ?: return Result.retry()
            val data = recentsPageResponse.data
            // The offset moves before the page is saved, and the next loop pass uses the new
            // value.
            start += limit

            // Removals are applied after activities, activity types, deals, notes, persons,
            // organizations, pipelines, products, stages and users are saved. An entity of those
            // types that appears both saved and removed in one page therefore ends deleted. Files
            // are saved after removals, so a file listed in both ends saved.
            transactionManager.inTransaction {
                saveActivities(data.activities)
                saveActivityTypes(data.activityTypes)
                saveDeals(data.deals)
                saveNotes(data.notes)
                savePersons(data.persons)
                saveOrganization(data.organizations)
                savePipelines(data.pipelines)
                saveProducts(data.products)
                saveStages(data.stages)
                saveUsers(data.users)
                deleteRemovedEntities(data.removedEntities)
                saveFiles(data.files)
                saveLeads(data.leads)
            }
            // A page without a timestamp keeps the last known one
            lastTimestamp = data.lastTimestamp ?: break
            // Counted here only, after the page's timestamp has been read.
            pageCount++
        } while (recentsPageResponse.hasMore)
        ErrorLogger.log("SYNC_3_0_RECENTS", "Recents finished with timestamp: $lastTimestamp")
        // Reached only after every requested page has been saved.
        sessionPrefs.setRecentsTimestamp(lastTimestamp)
        return Result.success()
    }

    suspend fun savePipelines(pipelines: List<Pipeline>) {
        // An empty list skips the repository call entirely; the other save helpers follow the same
        // pattern.
        if (pipelines.isEmpty()) return
        pipelinesRepository.savePipelines(pipelines)
    }

    /**
     * Persons are saved to the repository as one batch and then to the filter data source one at a
     * time.
     */
    suspend fun savePersons(persons: List<Person>) {
        if (persons.isEmpty()) return
        personRepository.savePersons(persons)
        persons.forEach {
            personsFilerDataSource.savePerson(it)
        }
    }

    suspend fun saveProducts(products: List<Product>) {
        if (products.isEmpty()) return
        productLocalDatasource.saveProducts(products)
    }

    suspend fun saveStages(stages: List<PipelineStage>) {
        if (stages.isEmpty()) return
        stagesRepository.saveStages(stages)
    }

    suspend fun saveUsers(users: List<User>) {
        if (users.isEmpty()) return
        userRepository.saveUsers(users)
    }

    /**
     * Same two-step write as savePersons: one batch call to the repository, then one filter data
     * source call per organization.
     */
    suspend fun saveOrganization(organizations: List<Organization>) {
        if (organizations.isEmpty()) return
        organizationRepository.saveOrganizations(organizations)
        organizations.forEach {
            orgFilerDataSource.saveOrganization(it)
        }
    }

    /**
     * Each RemovedEntity is destructured into an entity-type string and an id. Type strings
     * without a branch here, including "lead", fall through the when and are ignored.
     */
    private suspend fun deleteRemovedEntities(removedEntityPair: List<RemovedEntity>) {
        removedEntityPair.forEach { (entity, id) ->
            when (entity) {
                "deal" -> {
                    dealLocalDatasource.deleteDeal(id)
                }
                "stage" -> {
                    stagesRepository.deleteStage(id)
                }
                "organization" -> {
                    organizationRepository.deleteOrganization(id)
                }
                "person" -> {
                    personRepository.deletePerson(id)
                }
                "pipeline" -> {
                    pipelinesRepository.deletePipeline(id)
                }
                "note" -> {
                    notesRepository.deleteNote(id)
                }
                "activity" -> {
                    activityRepository.deleteActivity(id)
                }
                "activityType" -> {
                    activityTypesRepository.deleteActivityType(id)
                }
                "file" -> {
                    fileRepository.deleteFile(id)
                }
                "filter" -> {
                    filterRepository.deleteFilter(id)
                }
                "product" -> {
                    productLocalDatasource.deleteProduct(id)
                }
                "user" -> {
                    userRepository.deleteUser(id)
                }
            }
        }
    }

    suspend fun saveNotes(notes: List<Note>) {
        if (notes.isEmpty()) return
        notesRepository.saveNotes(notes)
    }

    suspend fun saveFiles(files: List<AudioNote>) {
        if (files.isEmpty()) return
        fileRepository.saveFiles(files)
    }

    suspend fun saveActivities(activities: List<Activity2>) {
        if (activities.isEmpty()) return
        activityRepository.saveActivities(activities)
    }

    suspend fun saveActivityTypes(activityTypes: List<ActivityType>) {
        if (activityTypes.isEmpty()) return
        activityTypesRepository.saveActivityTypes(activityTypes)
    }

    /**
     * Deals and their filter entries are written inside their own inTransaction block. When called
     * from doWork, this block sits inside the page's transaction block.
     */
    suspend fun saveDeals(deals: List<Deal>) {
        if (deals.isEmpty()) return
        transactionManager.inTransaction {
            dealLocalDatasource.saveDeals(deals)
            deals.forEach { deal ->
                dealFilerDataSource.saveDeal(deal)
            }
        }
    }

    /**
     * Has no empty check, since an empty list simply does nothing. Active entries are converted
     * with Lead.from and saved, while inactive entries are deleted by their id.
     */
    private suspend fun saveLeads(leadEntries: List<LeadEntry>) {
        leadEntries.forEach { entry ->
            if (entry.isActive) {
                leadDetailsRepository.saveLead(Lead.from(entry))
            } else {
                leadDetailsRepository.deleteLead(entry.id)
            }
        }
    }
}
