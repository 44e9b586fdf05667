/*
 * Stores and reads deals through a Room DAO, using DealMapper2 to convert between the DAO's row
 * bundles and the Deal model in both directions. Writes upsert the deal row first and put the
 * returned local id back on the passed Deal. Custom fields are written after that, because their
 * rows are keyed by that local id. Reads come back as single results, lists, Flows or Paging 3
 * streams; for the streams, a RemoteMediator fills the table and a new PagingSource is built on
 * each invalidation. Many queries choose between two DAO variants based on the
 * "android_archived_enabled" remote flag.
 */
package com.jalvolor.room.datasources

import analytics3.CrashReporter
import android.database.sqlite.SQLiteConstraintException
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.RemoteMediator
import androidx.paging.map
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.SyncableItem
import com.jalvolor.models.Currency
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.models.LoadState
import com.jalvolor.models.PersonDealSummary
import com.jalvolor.models.exceptions.NoDataFoundException
import app.activity4.DealBundle
import remoteconfig.RemoteConfig
import app.customfields2.CustomFieldDao
import app.customfields2.DealDao
import app.customfields2.StageDao
import app.dortelin.DealLeadResult
import app.dortelin.SalesSummary
import app.deals.models.DealFocusSubModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import app.relativedate.DateFormatter2
import app.data.repository.DealRepository
import java.time.Clock
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Room-backed implementation of [DealRepository].
 */
internal class DealRoomDataSource2(
    private val dao: DealDao,
    private val stagesDao: StageDao,
    private val customFieldsDao: CustomFieldDao,
    private val localeHelper: DateFormatter2,
    private val remoteConfig: RemoteConfig
) : DealRepository {

    /**
     * Persists/updates Deal Entity model to the data source.
     */
    override fun updateDeal(entity: Deal) {
        entity.let {

            // Every deal's row is upserted; custom fields are saved just for synced deals (object
            // state 0). The returned local id replaces the deal's id in both branches.
            if (it.data.isSynced()) {
                entity.localId = dao.save(DealMapper2.toDealEntity(entity))
                saveCustomFields(entity)
                // Returning here keeps the shared save below from writing the row a second time.
                return
            }

            entity.localId = dao.save(DealMapper2.toDealEntity(entity))
        }
    }

    /**
     * Unlike updateDeal, this writes custom fields whatever the deal's sync state is.
     */
    override fun saveSyncedDeal(entity: Deal) {
        entity.localId = dao.save(DealMapper2.toDealEntity(entity))

        saveCustomFields(deal = entity)
    }

    /**
     * Deals are saved one after another, so an exception from one save stops the rest of the list
     * from being saved.
     */
    override suspend fun saveDeals(deals: List<Deal>) {
        // Each deal goes through the same active/deleted split as saveDeal.
        deals.forEach { saveDeal(it) }
    }

    override suspend fun countDeals(): Int = dao.getDealCount()

    /**
     * The cutoff goes to getInactiveDeals unchanged, and each returned bundle is assembled with
     * buildDeal before it is mapped.
     */
    override suspend fun getDealsToHardDelete(hardDeleteTimestampInMilliseconds: Long): List<Deal> = dao.getInactiveDeals(hardDeleteTimestampInMilliseconds).map { dealBundleRoom -> DealMapper2.toDealModel(dealBundleRoom.buildDeal()) }

    override suspend fun countDealsModifiedAfter(timestamp: Long): Int = dao.deleteBefore(timestamp)

    /**
     * Suspend counterpart of updateDeal, with the same split between synced and unsynced deals.
     */
    override suspend fun saveDeal(deal: Deal) {
        if (deal.data.isSynced()) {
            deal.localId = dao.save(DealMapper2.toDealEntity(deal))
            saveCustomFields(deal)
        } else {
            deal.localId = dao.save(DealMapper2.toDealEntity(deal)) // saving modified state to the DataSource!
        }
    }

    /**
     * findByLocalId and getByLocalId run the same DAO lookup; one is for coroutines and one is a
     * plain call. A missing row gives null.
     */
    override suspend fun findByLocalId(localId: Long): Deal? = dao.getDealByLocalId(localId)?.buildDeal()?.let { DealMapper2.toDealModel(it) }

    override suspend fun findByJalvolorId(jalvolorId: Long): Deal? = dao.getDealByRemoteId(jalvolorId)?.buildDeal()?.let { DealMapper2.toDealModel(it) }

    override fun getByLocalId(localId: Long): Deal? = dao.getDealByLocalId(localId)?.buildDeal()?.let { DealMapper2.toDealModel(it) }

    override fun getByRemoteId(remoteId: Long): Deal? = dao.getDealByRemoteId(remoteId)?.buildDeal()?.let { DealMapper2.toDealModel(it) }

    /**
     * Emits null while no row has this local id, and a newly mapped Deal each time the DAO flow
     * emits.
     */
    override fun observeDeal(dealLocalId: Long): Flow<Deal?> {
        return dao.observeDealByLocalId(dealLocalId).map { dealRoom -> dealRoom?.buildDeal()?.let { DealMapper2.toDealModel(it) } }
    }

    /**
     * Erasure makes the cast unchecked. pagedDealsByStage later casts each item to DealBundle, so
     * both DAO queries must yield DealBundle rows or mapping fails at collection time.
     */
    @Suppress("UNCHECKED_CAST")
    private fun createDealPagingSource(stageId: Long, filterId: Long?, userId: Long?, teamId: Long?): PagingSource<Int, SyncableItem<Long>> {
        return if (remoteConfig.isEnabled("android_archived_enabled")) {
            dao.getActiveDealsByStage(stageId, filterId, userId, teamId) as PagingSource<Int, SyncableItem<Long>>
        } else {
            dao.getOpenDealsByStage(stageId, filterId, userId, teamId) as PagingSource<Int, SyncableItem<Long>>
        }
    }

    private fun createOrganizationPagingSource(organizationLocalId: Long): PagingSource<Int, DealLeadResult> {
        return if (remoteConfig.isEnabled("android_archived_enabled")) {
            dao.getOrganizationDorteLin(organizationLocalId)
        } else {
            dao.getOrganizationDealLeadList(organizationLocalId)
        }
    }

    private fun createPersonPagingSource(personLocalId: Long): PagingSource<Int, DealLeadResult> {
        return if (remoteConfig.isEnabled("android_archived_enabled")) {
            dao.getPersonDorteLin(personLocalId)
        } else {
            dao.getPersonDealLeadList(personLocalId)
        }
    }

    /**
     * Pages hold 100 items. With placeholders on and a prefetch distance of 0, another page is
     * requested only when an unloaded placeholder position is accessed. The factory lambda runs
     * for every new source, so the remote flag is read again after each invalidation.
     */
    override fun pagedDealsByStage(
        stageId: Long,
        filterId: Long?,
        userId: Long?,
        teamId: Long?,
        remoteMediator: RemoteMediator<Int, SyncableItem<Long>>
    ): Flow<PagingData<Deal>> = Pager(
        config = PagingConfig(pageSize = 100, initialLoadSize = 100, prefetchDistance = 0, enablePlaceholders = true),
        remoteMediator = remoteMediator,
        pagingSourceFactory = { createDealPagingSource(stageId, filterId, userId, teamId) }
    ).flow
        .flowOn(Dispatchers.IO)
        // paged items are deal rows exposed through the BaseModel paging source
        .map { pd -> pd.map { DealMapper2.toDealModel((it as DealBundle).buildDeal()) } }

    /**
     * initialLoadSize is not set, so the first load is three pages (300 items). Loading continues
     * when access comes within 200 items of the loaded edge. Items are passed through as
     * DealLeadResult without mapping.
     */
    override fun pagedDealsByPerson(
        personLocalId: Long,
        mediator: RemoteMediator<Int, DealLeadResult>
    ): Flow<PagingData<DealLeadResult>> = Pager(
        config = PagingConfig(pageSize = 100, prefetchDistance = 200, enablePlaceholders = true),
        remoteMediator = mediator,
        pagingSourceFactory = { createPersonPagingSource(personLocalId) }
    ).flow

    /**
     * Same paging setup as pagedDealsByPerson, but the source is keyed by organization.
     */
    override fun pagedDealsByOrganization(
        organizationLocalId: Long,
        mediator: RemoteMediator<Int, DealLeadResult>
    ): Flow<PagingData<DealLeadResult>> = Pager(
        config = PagingConfig(pageSize = 100, prefetchDistance = 200, enablePlaceholders = true),
        remoteMediator = mediator,
        pagingSourceFactory = { createOrganizationPagingSource(organizationLocalId) }
    ).flow

    /**
     * Loads and maps every deal row at once, with no paging or limit.
     */
    override suspend fun getAllDeals(): List<Deal> = dao.getDeals().map { DealMapper2.toDealModel(it.buildDeal()) }

    override suspend fun getDealsByPipelineLocalId(pipelineLocalId: Long): List<Deal> = dao.getDealsForPipeline(pipelineLocalId).map { DealMapper2.toDealModel(it.buildDeal()) }

    /**
     * Custom fields are written in both branches, after localId is set, so a new deal's fields are
     * keyed by the id just assigned.
     */
    override suspend fun saveDealLocally(deal: Deal) {
        deal.let {
            // A stored (local id) or complete deal is upserted, as upsertDealEntity did; a new deal that
            // isn't synced (object state 1 or 2) is only inserted.
            it.localId = if (deal.localId != null || deal.data.isSynced()) {
                dao.save(DealMapper2.toDealEntity(deal))
            } else {
                dao.getLocalId(DealMapper2.toDealEntity(deal))
            }

            saveCustomFields(deal)
        }
    }

    /**
     * Both DAO variants receive the same user and limit.
     */
    override suspend fun fetchDealsForUser(userId: Long?, limit: Int): LoadState<List<Deal>> {
        val dealBundles = if (remoteConfig.isEnabled("android_archived_enabled")) {
            dao.getDealsForUserLimited(userId, limit).map { DealMapper2.toDealModel(it.buildDeal()) }
        } else {
            dao.getOpenDealsForUser(userId, limit).map { DealMapper2.toDealModel(it.buildDeal()) }
        }

        // An empty result becomes an Error, not an empty Success, so callers never receive an
        // empty deal list.
        return if (dealBundles.isNotEmpty()) LoadState.Success(dealBundles) else LoadState.Error(NoDataFoundException)
    }

    /**
     * Matches deals by the persons' remote ids rather than their local ids, and caps the result at
     * the given limit.
     */
    override suspend fun fetchDealsByPersonIds(personRemoteIds: List<Long>, limit: Int): List<Deal> = dao.getDealsForPersonRemoteIds(personRemoteIds, limit)
        .map { dealRoom -> DealMapper2.toDealModel(dealRoom.buildDeal()) }

    override suspend fun getDealsByOrganizationLocalId(organizationLocalId: Long): List<Deal> = dao.getDealsForOrganization(organizationLocalId)
        .map { dealBundleRoom -> DealMapper2.toDealModel(dealBundleRoom.buildDeal()) }

    override suspend fun getDealsByPersonLocalId(personLocalId: Long): List<Deal> = dao.getDealsForPerson(personLocalId)
        .map { dealBundleRoom -> DealMapper2.toDealModel(dealBundleRoom.buildDeal()) }

    /**
     * True whenever a row with this remote id exists, whatever its status.
     */
    override suspend fun isDealPresent(id: Long): Boolean = dao.getDealByRemoteId(id) != null

    override suspend fun isDealArchived(id: Long): Boolean = dao.deleteByLocalId(id) > 0

    /**
     * A custom currency is passed to the DAO by its code, while other currencies use the query
     * without a currency argument. If the DAO returns no summary, the result is null.
     */
    override suspend fun getDealValueForPerson(defaultCurrency: Currency, personLocalId: Long): PersonDealSummary? {
        val summary = if (defaultCurrency.isCustom) {
            dao.getDealSummaryForPersonInCurrency(defaultCurrency.code, personLocalId)
        } else {
            dao.getDealSummaryForPerson(personLocalId)
        }
        return summary?.let { DealMapper2.toPerson(it) }
    }

    /**
     * Builds one ISO date string (yyyy-MM-dd) for each day from today through Sunday. For example,
     * on a Wednesday the list is Wednesday through Sunday, which is five strings. Only OPEN deals
     * whose date falls in that list are observed.
     */
    override fun observeUserDealStats(authenticatedUserID: Long?): Flow<List<DealFocusSubModel>> {
        val localDate = LocalDate.now(Clock.systemDefaultZone())
        val daysTillSunday = countDaysUntilSunday()
        // The capacity is only a sizing hint; the loop below adds exactly daysTillSunday entries.
        val datesInCurrentWeek: MutableList<String> = ArrayList(daysTillSunday)
        (0..<daysTillSunday).forEach { datesInCurrentWeek.add(localDate.plusDays(it.toLong()).format(DateTimeFormatter.ISO_LOCAL_DATE)) }

        // With the flag on, deals are matched by close date; otherwise they are matched by
        // expected close date.
        val dealStats = if (remoteConfig.isEnabled("android_archived_enabled")) {
            dao.observeDealsByCloseDate(authenticatedUserID, datesInCurrentWeek, DealStatus.OPEN)
        } else {
            dao.observeDealsByExpectedCloseDate(authenticatedUserID, datesInCurrentWeek, DealStatus.OPEN)
        }

        return dealStats.map { listOfDealBundle2Room ->
            listOfDealBundle2Room.map { dealBundle2Room ->
                DealMapper2.toDealSummary(dealBundleRoom = dealBundle2Room.buildDeal(), stagesDao = stagesDao, localeHelper = localeHelper)
            }
        }
    }

    /**
     * With the flag on, the section index chooses the query. With the flag off, section is ignored
     * and only entity type and status apply.
     */
    override suspend fun getDealSectionState(
        entityId: Long,
        entityType: AnalyticsEntityType,
        status: DealStatus?,
        section: Int
    ): SalesSummary? = if (remoteConfig.isEnabled("android_archived_enabled")) {
        loadDealsForEntitySection(entityType, status, section, entityId)
    } else {
        loadDealsForEntity(entityType, status, entityId)
    }

    // -- Private helpers -------------------------------------------------------

    private fun countDaysUntilSunday(): Int {
        // with(DayOfWeek.SUNDAY) moves to the Sunday of the current Monday-based week. So Monday
        // gives 6 + 1 = 7 days, Wednesday gives 4 + 1 = 5, and Sunday gives 0 + 1 = 1.
        val today = LocalDate.now()
        return today.until(today.with(DayOfWeek.SUNDAY)).days + 1
    }

    /**
     * A null status means counting across all statuses. Entity types other than ORG and PERSON get
     * null.
     */
    private suspend fun loadDealsForEntity(
        entityType: AnalyticsEntityType,
        status: DealStatus?,
        localEntityId: Long
    ): SalesSummary? = when {
        entityType == AnalyticsEntityType.ORG && status != null -> dao.countOrganizationDealsByStatus(localEntityId, status)
        entityType == AnalyticsEntityType.ORG && status == null -> dao.countOrganizationDeals(localEntityId)

        entityType == AnalyticsEntityType.PERSON && status != null -> dao.countPersonDealsByStatus(localEntityId, status)
        entityType == AnalyticsEntityType.PERSON && status == null -> dao.countPersonDeals(localEntityId)

        else -> null
    }

    /**
     * Only index 0 uses the status argument; indexes 1 and 2 ignore it. Index 1 calls
     * getOrganizationDealTotals for ORG but getPersonDealValues for PERSON, and index 2 calls
     * getOrganizationDealValues for ORG but getPersonDealCounts for PERSON. Any other index or
     * entity type gives null.
     */
    private suspend fun loadDealsForEntitySection(
        entityType: AnalyticsEntityType,
        status: DealStatus?,
        dealsToggleIndex: Int,
        localEntityId: Long
    ): SalesSummary? = when {
        entityType == AnalyticsEntityType.ORG && status != null && dealsToggleIndex == 0 -> dao.sumOrganizationDealsByStatus(localEntityId, status)
        entityType == AnalyticsEntityType.ORG && status == null && dealsToggleIndex == 0 -> dao.sumOrganizationDeals(localEntityId)
        entityType == AnalyticsEntityType.ORG && dealsToggleIndex == 1 -> dao.getOrganizationDealTotals(localEntityId)
        entityType == AnalyticsEntityType.ORG && dealsToggleIndex == 2 -> dao.getOrganizationDealValues(localEntityId)

        entityType == AnalyticsEntityType.PERSON && status != null && dealsToggleIndex == 0 -> dao.sumPersonDealsByStatus(localEntityId, status)
        entityType == AnalyticsEntityType.PERSON && status == null && dealsToggleIndex == 0 -> dao.sumPersonDeals(localEntityId)
        entityType == AnalyticsEntityType.PERSON && dealsToggleIndex == 1 -> dao.getPersonDealValues(localEntityId)
        entityType == AnalyticsEntityType.PERSON && dealsToggleIndex == 2 -> dao.getPersonDealCounts(localEntityId)

        else -> null
    }

    /**
     * Stored fields are cleared only when the deal has a local id and at least one custom field. A
     * deal with an empty map therefore leaves its existing field rows in place.
     */
    private fun saveCustomFields(deal: Deal) {
        if (deal.customFields.isNotEmpty()) {
            deal.localId?.let(customFieldsDao::clearDealCustomFields)
        }

        // Each field writes one base row with an empty suffix, plus one row for each list entry
        // under that entry's suffix.
        deal.customFields.forEach { mapField ->
            val value = mapField.value
            val key = mapField.key

            // The try covers one field at a time. A constraint failure is logged and skips that
            // field's remaining rows, while later fields are still written.
            try {
                customFieldsDao.upsertDealCustomField(
                    dealLocalId = deal.localId ?: 0,
                    customFieldKey = key,
                    customFieldSuffix = "",
                    customFieldValue = value
                )

                mapField.list.forEach {
                    customFieldsDao.upsertDealCustomField(
                        dealLocalId = deal.localId ?: 0,
                        customFieldKey = key,
                        customFieldSuffix = it.suffix,
                        customFieldValue = it.secondaryValue
                    )
                }
            } catch (e: SQLiteConstraintException) {
                CrashReporter.logError(e)
            }
        }
    }

    /**
     * Deletes by the remote id, not the local id.
     */
    override suspend fun delete(jalvolorId: Long) {
        dao.deleteByRemoteId(jalvolorId)
    }
}
