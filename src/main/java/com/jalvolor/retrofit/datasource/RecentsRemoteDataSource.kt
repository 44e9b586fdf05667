/*
 * Fetches recent mail threads and recent items of many kinds from RecentsApi and turns the
 * responses into domain models. The two mail-thread methods call getMailThreadRecents through
 * safeApiCallIgnoringNotFound and return null when an HttpException escapes. getRecentsSince also
 * stores a sync time in sessionPrefs. fetchRecentsFiltered and fetchRecentsTimed both call
 * getRecents and build one Recents container whose lastTimestamp is the response cursor. They then
 * pass every returned item to one of two when-based mappers, which add each converted model to the
 * list in Recents that matches its entity type.
 */
package com.jalvolor.retrofit.datasource

import android.util.Log
import analytics3.CrashReporter
import api3.RecentsApi
import app.api.references.Person
import app.data.repository.ActivityRepository
import app.data.repository.CurrencyRepository
import app.data.repository.LeadRepository
import app.email.EmailThread
import app.filters.RecentsRemoteSource
import app.pipeline.model.toDomain
import app.recents.Deletion
import app.recents.Recents
import app.remote.ItemRepository
import com.jalvolor.common.util.safeApiCall
import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.common.util.lead.LeadTimeMapper
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.PageResponse
import com.jalvolor.retrofit.datasource.v2.buildDealDetail
import com.jalvolor.retrofit.entities.recents.AttachmentEntity
import com.jalvolor.retrofit.entities.recents.AttachmentRecentsEntity
import com.jalvolor.retrofit.entities.recents.DealRecentsEntity
import com.jalvolor.retrofit.entities.recents.EmptyEntity
import com.jalvolor.retrofit.entities.recents.FilterRecentsEntity
import com.jalvolor.retrofit.entities.recents.MailRecentsEntity
import com.jalvolor.retrofit.entities.recents.MultiRecentsEntity
import com.jalvolor.retrofit.entities.recents.NoteEntity
import com.jalvolor.retrofit.entities.recents.OrganizationRecentsEntity
import com.jalvolor.retrofit.entities.recents.PipelineRecentsEntity
import com.jalvolor.retrofit.entities.recents.ProductEntity
import com.jalvolor.retrofit.entities.recents.ProductRecentsEntity
import com.jalvolor.retrofit.entities.recents.ProjectEntity
import com.jalvolor.retrofit.entities.recents.RecentsItemEntity
import com.jalvolor.retrofit.mapper.ActivityTypeMapper
import com.jalvolor.retrofit.mapper.LeadMapper
import com.jalvolor.retrofit.mapper.NoteMapper
import com.jalvolor.retrofit.mapper.toDeal
import com.jalvolor.retrofit.mapper.toPersonModel
import com.jalvolor.retrofit.mapper.toSearchItem
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import mail.model.toThreadModel
import retrofit2.HttpException

/**
 * The constructor's repositories and storages are handed to the entity mappers; userSelf also
 * supplies the default visibility ints that are read again for each mapped item.
 */
class RecentsRemoteDataSource(
    val api: RecentsApi,
    private val sessionPrefs: PreferencesStorage,
    private val getLinkedEntityUsecase: ItemRepository,
    private val leadDetailsLocal: LeadRepository,
    private val leadTimeMapper: LeadTimeMapper,
    private val currencyLocal: CurrencyRepository,
    private val activityLocal: ActivityRepository,
    private val userSelf: SelfStorage
) : RecentsRemoteSource {
    /**
     * Returns one page of mail threads along with pagination and the server cursor, or null when
     * there is no data or the request throws an HttpException.
     */
    override suspend fun getRecentItems(
        start: Int,
        limit: Int,
        sinceTimestamp: String
    ): PageResponse<List<EmailThread>>? {
        return try {
            // The endpoint path passed next to the lambda names this request for the helper; the
            // lambda itself only forwards the three paging arguments.
            val response = safeApiCallIgnoringNotFound({
                api.getMailThreadRecents(
                    start = start,
                    limit = limit,
                    sinceTimestamp = sinceTimestamp
                )
            }, "/mailbox/mailThreads/recents")
            try {
                // If the response or its data list is null, the method returns null rather than an
                // empty page.
                val items = response?.data?.map { it.toThreadModel() } ?: return null
                // Pagination is optional: with moreItemsInCollection = true and nextStart = 50 the
                // page reports hasNextPage = true and nextStart = 50; with no pagination block it
                // reports false and null.
                val pagination = response?.additionalData?.pagination
                // The labeled return leaves getRecentItems straight from inside the inner try; the
                // cursor is copied into the page so the caller receives it.
                return@getRecentItems PageResponse(
                    data = items,
                    hasNextPage = pagination?.moreItemsInCollection ?: false,
                    nextStart = pagination?.nextStart,
                    cursor = response?.additionalData?.cursor
                )
            } catch (e: HttpException) {
                return null
            }
        } catch (ex: HttpException) {
            // An HttpException thrown by the request itself ends up here and is turned into null.
            return null
        }
    }

    /**
     * Uses the same request as getRecentItems but returns only the mapped list, and records a mail
     * sync time in sessionPrefs as a side effect.
     */
    override suspend fun getRecentsSince(start: Int, limit: Int, sinceTimestamp: String): List<EmailThread>? {
        return try {
            val response = safeApiCallIgnoringNotFound({
                api.getMailThreadRecents(
                    start = start,
                    limit = limit,
                    sinceTimestamp = sinceTimestamp
                )
            }, "/mailbox/mailThreads/recents")

            try {
                // The sync time is written before the data is mapped. When the response is null,
                // the else branch still runs, so updateLastEmailSyncTime is called even though
                // nothing was fetched.
                val cursor = response?.additionalData?.cursor
                if (response?.additionalData != null && cursor != null) {
                    // A non-null server cursor is stored as is as the last email sync time.
                    sessionPrefs.lastEmailSyncTime = cursor
                } else {
                    sessionPrefs.updateLastEmailSyncTime()
                }

                // The result is null when the response or its data is missing; otherwise there is
                // one EmailThread per returned item, in order.
                return response?.data?.map { it.toThreadModel() }
            } catch (e: HttpException) {
                null
            }
        } catch (e: HttpException) {
            null
        }
    }

    /**
     * Turns the optional filter flags into the numeric query values getRecents expects, then maps
     * every returned item with the shadow-aware mapper.
     */
    override suspend fun fetchRecentsFiltered(
        start: Int,
        limit: Int,
        sinceTimestamp: String?,
        items: String?,
        useShadowsForLinkedItems: Boolean,
        currentUserOnly: Boolean?,
        activityIsDone: Boolean?,
        dealStatus: String?
    ): PageResponse<Recents>? {
        // Only true becomes 1; false and null are both sent as null, so "not only the current
        // user" cannot be told apart from "no filter".
        val isCurrentUserOnly = if (currentUserOnly == true) 1 else null
        // Unlike the flag above, false is kept as 0: true → 1, false → 0, null → null.
        val isActivityDone = activityIsDone?.let { if (it) 1 else 0 }
        val response = safeApiCall("/recents") {
            api.getRecents(
                start = start,
                limit = limit,
                sinceTimestamp = sinceTimestamp,
                items = items,
                currentUserOnly = isCurrentUserOnly,
                activityIsDone = isActivityDone,
                dealStatus = dealStatus
            )
        }
        // A successful response without data yields an empty page
        val data = response?.data ?: return if (response?.success == true) {
            PageResponse(data = Recents(lastTimestamp = null), hasNextPage = false, nextStart = null)
        } else {
            // A null response, or one whose success flag is not true, yields null.
            null
        }
        // The server cursor becomes the container's lastTimestamp; the page-level cursor field is
        // left unset here.
        val recents = Recents(lastTimestamp = response?.additionalData?.cursor)
        val pagination = response?.additionalData?.pagination
        val hasNextPage = pagination?.moreItemsInCollection ?: false
        val nextStart = pagination?.nextStart
        // Items are mapped in response order into the shared recents object. A null item falls
        // through to the mapper's error branch.
        data.forEach {
            mapRecentEntityWithShadows(it, recents, useShadowsForLinkedItems)
        }
        return PageResponse(
            data = recents,
            hasNextPage = hasNextPage,
            nextStart = nextStart
        )
    }

    /**
     * Sends the same request as fetchRecentsFiltered, but maps with mapRecentEntity (no shadow
     * flag) and logs how long the request and the mapping took.
     */
    override suspend fun fetchRecentsTimed(
        start: Int,
        limit: Int,
        sinceTimestamp: String?,
        items: String?,
        currentUserOnly: Boolean?,
        activityIsDone: Boolean?,
        dealStatus: String?
    ): PageResponse<Recents>? {
        val isCurrentUserOnly = if (currentUserOnly == true) 1 else null
        val isActivityDone = activityIsDone?.let { if (it) 1 else 0 }
        // The timestamps enclose only the network call; for example, 1000 and 1350 give "350ms to
        // request".
        val requestStartTime = System.currentTimeMillis()
        val response = safeApiCall("/recents") {
            api.getRecents(
                start = start,
                limit = limit,
                sinceTimestamp = sinceTimestamp,
                items = items,
                currentUserOnly = isCurrentUserOnly,
                activityIsDone = isActivityDone,
                dealStatus = dealStatus
            )
        }
        val requestEndTime = System.currentTimeMillis()
        // A successful response without data yields an empty page
        val data = response?.data ?: return if (response?.success == true) {
            PageResponse(data = Recents(lastTimestamp = null), hasNextPage = false, nextStart = null)
        } else {
            null
        }
        val recents = Recents(lastTimestamp = response?.additionalData?.cursor)
        val pagination = response?.additionalData?.pagination
        val hasNextPage = pagination?.moreItemsInCollection ?: false
        val nextStart = pagination?.nextStart
        // Mapping is timed separately, so slow conversions can be told apart from slow downloads.
        val mappingStartTime = System.currentTimeMillis()
        data.forEach {
            mapRecentEntity(it, recents)
        }
        val mappingEndTime = System.currentTimeMillis()
        Log.d(
            "SYNC_3_0",
            "Finish download page (${requestEndTime - requestStartTime}ms to request)(${mappingEndTime - mappingStartTime}ms to map)"
        )
        return PageResponse(
            data = recents,
            hasNextPage = hasNextPage,
            nextStart = nextStart
        )
    }

    /**
     * Sends one item to a list of Recents chosen by the runtime type of its entity. Null data
     * makes the mapped value null, and that null is handed to addIfNotNull. The boolean is
     * forwarded to the lead and deal mappers and to the person mapper.
     */
    private suspend fun mapRecentEntityWithShadows(
        it: RecentsItemEntity?,
        recents: Recents,
        fetchLinkedItemsShadows: Boolean
    ) {
        when (val entity = it?.entity) {
            is ProductEntity -> {
                // A single ProductEntity feeds three lists from the same data: activities, guests
                // and participants.
                recents.activities.addIfNotNull(
                    entity.data?.let {
                        LeadMapper.toLeadModel(
                            it,
                            getLinkedEntityUsecase,
                            fetchLinkedItemsShadows,
                            leadDetailsLocal,
                            userSelf
                        )
                    }
                )
                recents.guests.addIfNotNull(
                    entity.data?.let {
                        LeadMapper.mapEntityWithItems(
                            it
                        )
                    }
                )
                recents.participants.addIfNotNull(
                    entity.data?.let {
                        LeadMapper.loadLinkedItems(
                            it,
                            getLinkedEntityUsecase
                        )
                    }
                )
            }
            is NoteEntity -> recents.activityTypes.addIfNotNull(entity.data?.let { ActivityTypeMapper.toActivityType(it) })
            is ProjectEntity -> recents.deals.addIfNotNull(
                entity.data?.toDeal(
                    getLinkedEntityUsecase,
                    fetchLinkedItemsShadows
                )
            )
            is AttachmentEntity -> recents.files.addIfNotNull(entity.data?.asPdFile())
            is FilterRecentsEntity -> recents.filter.addIfNotNull(entity.data?.toSearchItem())
            is MailRecentsEntity -> recents.notes.addIfNotNull(
                NoteMapper.toNote(entity.data, leadDetailsLocal, userSelf)
            )
            is PipelineRecentsEntity -> {
                // The person's organization is added as well, so organizations can also be filled
                // from person items and not only from OrganizationRecentsEntity.
                val person = entity.data?.toPersonModel(
                    getLinkedEntityUsecase,
                    fetchLinkedItemsShadows
                )
                recents.persons.addIfNotNull(person)
                recents.organizations.addIfNotNull(person?.organization)
            }
            is OrganizationRecentsEntity -> recents.organizations.addIfNotNull(
                entity.data?.toModel(
                    userSelf.getInt("default.visibility.organization")
                )
            )
            is ProductRecentsEntity -> recents.pipelines.addIfNotNull(
                entity.data?.toDomain()
            )
            is AttachmentRecentsEntity -> recents.stages.addIfNotNull(entity.data?.toDomain())
            is MultiRecentsEntity -> recents.users.addIfNotNull(
                entity.data?.firstOrNull()?.toUserModel()
            )
            is DealRecentsEntity -> recents.leads.addIfNotNull(
                entity.data?.toDomain(
                    leadTimeMapper,
                    currencyLocal,
                    activityLocal,
                    userSelf.getInt("default.visibility.organization"),
                    userSelf.getInt("default.visibility.person")
                )
            )
            is EmptyEntity -> recents.deletion.addIfNotNull(Deletion(it.item, it.id))
            else -> CrashReporter.logError(RuntimeException("Invalid recent entity"))
        }
    }

    /**
     * Does the same dispatch as mapRecentEntityWithShadows, with these differences: ProductEntity
     * goes only to activities through buildDealDetail, ProjectEntity is built with three
     * visibility ints, and persons come from Person.toModel without their organization being
     * added.
     */
    suspend fun mapRecentEntity(
        it: RecentsItemEntity?,
        recents: Recents
    ) {
        when (val entity = it?.entity) {
            is ProductEntity -> recents.activities.addIfNotNull(
                entity.data?.buildDealDetail(
                    getLinkedEntityUsecase,
                    leadDetailsLocal,
                    userSelf
                )
            )
            is NoteEntity -> recents.activityTypes.addIfNotNull(entity.data?.let { ActivityTypeMapper.toActivityType(it) })
            is ProjectEntity -> recents.deals.addIfNotNull(
                entity.data?.toModel(
                    userSelf.getInt("default.visibility.organization"),
                    userSelf.getInt("default.visibility.person"),
                    userSelf.getInt("default.visibility.deal")
                )
            )
            is AttachmentEntity -> recents.files.addIfNotNull(entity.data?.asPdFile())
            is FilterRecentsEntity -> recents.filter.addIfNotNull(entity.data?.toSearchItem())
            is MailRecentsEntity -> recents.notes.addIfNotNull(NoteMapper.toNote(entity.data, leadDetailsLocal, userSelf))
            is PipelineRecentsEntity -> {
                // entity.data is passed even when it is null, so Person.toModel receives the null
                // directly; the person's organization is not added to organizations here.
                recents.persons.addIfNotNull(
                    Person.toModel(
                        entity.data,
                        userSelf.getInt("default.visibility.organization"),
                        userSelf.getInt("default.visibility.person")
                    )
                )
            }
            is OrganizationRecentsEntity -> recents.organizations.addIfNotNull(
                entity.data?.toModel(
                    userSelf.getInt("default.visibility.organization")
                )
            )
            is ProductRecentsEntity -> recents.pipelines.addIfNotNull(
                entity.data?.toDomain()
            )

            is AttachmentRecentsEntity -> recents.stages.addIfNotNull(entity.data?.toDomain())
            is MultiRecentsEntity -> recents.users.addIfNotNull(entity.data?.firstOrNull()?.toUserModel())
            is DealRecentsEntity -> recents.leads.addIfNotNull(
                entity.data?.toDomain(
                    leadTimeMapper,
                    currencyLocal,
                    activityLocal,
                    userSelf.getInt("default.visibility.organization"),
                    userSelf.getInt("default.visibility.person")
                )
            )
            is EmptyEntity -> recents.deletion.addIfNotNull(Deletion(it.item, it.id))
            else -> CrashReporter.logError(RuntimeException("Invalid recent entity"))
        }
    }
}
