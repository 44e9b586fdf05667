package com.jalvolor.repositories

import activities.Activity
import activities.ActivityParticipant
import activities.ActivityType
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.models.Deal
import com.jalvolor.models.Organization
import com.jalvolor.models.PageResponse
import app.models.organization.Person
import files.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.data.repository.ActivityParticipantRepository
import app.data.repository.ActivityRepository
import app.data.repository.ActivityTypeRepository
import app.data.repository.FileRepository
import app.data.repository.FilterRepository
import app.data.repository.PipelineRepository
import app.data.repository.ProductRepository
import local.ProductVariationRepository
import local.RecentEntryRepository
import local.StageRepository
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.pipeline.Pipeline
import pipelines.Stage
import products.Product
import products.ProductVariation
import recents.Filter
import recents.RecentEntry
import app.recents.Recents
import app.filters.RecentsRemoteSource

/**
 * Fetches one page of recents and writes each object kind to its own local repository.
 * Dependencies are resolved through Kodein on first use, not at construction.
 */
internal class RecentsRepositoryImpl(override val di: DI) : DIAware {
    private val transactionManager: TransactionRunner by instance()
    private val remoteSource: RecentsRemoteSource by instance()
    private val activityRepository: ActivityRepository by instance()
    private val activityTypeRepository: ActivityTypeRepository by instance()
    private val activityParticipantRepository: ActivityParticipantRepository by instance()
    private val productRepository: ProductRepository by instance()
    private val productVariationRepository: ProductVariationRepository by instance()
    private val pipelineRepository: PipelineRepository by instance()
    private val stageRepository: StageRepository by instance()
    private val dealRepository: DealRepository by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val personRepository: PersonRepository by instance()
    private val filterRepository: FilterRepository by instance()
    private val fileRepository: FileRepository by instance()
    private val recentEntryRepository: RecentEntryRepository by instance()

    /**
     * Fire-and-forget: returns at once and gives back no Job, so only the scope can cancel the
     * sync, and failures go to the scope's exception handling.
     */
    fun launchSync(scope: CoroutineScope) {
        scope.launch { syncRecents() }
    }

    suspend fun syncRecents() {
        // The network call finishes before the transaction opens, so the transaction is never held
        // open during the request.
        var page: PageResponse<Recents> = remoteSource.getRecents()
        // Everything from one page is stored in a single transaction
        transactionManager.runInTransaction {
            // Keep this order: pipelines and stages come before the pipeline-to-stage links,
            // activities before their participants, and recent entries last, after every object
            // kind.
            storeActivities(page.data.activities)
            storeActivityTypes(page.data.activityTypes)
            storeProducts(page.data.products)
            storeProductVariations(page.data.productVariations)
            storePipelines(page.data.pipelines)
            storeStages(page.data.stages)
            storeDeals(page.data.deals)
            storeOrganizations(page.data.organizations)
            storePersons(page.data.persons)
            storeFilters(page.data.filters)
            storeFiles(page.data.files)
            storePipelineStages(page.data.pipelineStages)
            storeActivityParticipants(page.data.activityParticipants)
            storeRecentEntries(page.data.recentEntries)
        }
    }

    suspend fun storeActivities(activities: List<Activity>) {
        activityRepository.store(activities)
    }

    suspend fun storeActivityTypes(activityTypes: List<ActivityType>) {
        activityTypeRepository.store(activityTypes)
    }

    suspend fun storeProducts(products: List<Product>) {
        productRepository.store(products)
    }

    suspend fun storeProductVariations(productVariations: List<ProductVariation>) {
        productVariationRepository.store(productVariations)
    }

    suspend fun storePipelines(pipelines: List<Pipeline>) {
        pipelineRepository.store(pipelines)
    }

    suspend fun storeStages(stages: List<Stage>) {
        stageRepository.store(stages)
    }

    suspend fun storePersons(persons: List<Person>) {
        personRepository.store(persons)
    }

    suspend fun storeFilters(filters: List<Filter>) {
        filterRepository.store(filters)
    }

    private suspend fun storeDeals(deals: List<Deal>) {
        dealRepository.store(deals)
    }

    private suspend fun storeOrganizations(organizations: List<Organization>) {
        organizationRepository.store(organizations)
    }

    private suspend fun storeFiles(files: List<File>) {
        fileRepository.store(files)
    }

    /**
     * Each pair keys a stage list by a Long id and is passed to storeForPipelines unchanged.
     */
    private suspend fun storePipelineStages(pipelineStages: List<Pair<Long, List<Stage>>>) {
        stageRepository.storeForPipelines(pipelineStages)
    }

    /**
     * Each pair keys a participant list by a Long id and is passed to storeForActivities
     * unchanged.
     */
    private suspend fun storeActivityParticipants(activityParticipants: List<Pair<Long, List<ActivityParticipant>>>) {
        activityParticipantRepository.storeForActivities(activityParticipants)
    }

    private suspend fun storeRecentEntries(recentEntries: List<RecentEntry>) {
        recentEntryRepository.store(recentEntries)
    }
}
