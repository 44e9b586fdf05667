/*
 * Fetches paged timeline items for a person, deal, lead or organization through FlowApi, with each
 * request wrapped in safeApiCall. The person, deal and organization fetches choose which item
 * types to request through getItemTypes, while the lead fetch always requests activities, mail
 * messages and notes. Every fetch hands the returned data list to toTimelineResult, which sorts
 * the entities into activities, notes, files and emails. It uses the lead repository, item
 * repository and self storage only to map activities and notes. The server's pagination flag is
 * then copied onto the resulting page.
 */
package com.jalvolor.retrofit.datasource

import api3.FlowApi
import com.jalvolor.common.util.safeApiCall
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.retrofit.datasource.v2.buildDealDetail
import com.jalvolor.retrofit.mapper.NoteMapper
import app.api.model.CommentsEntity
import app.api.model.FilterEntity
import app.api.model.ItemEntity
import app.api.model.SearchEntity
import app.api.model.TimelineItemResponse
import app.files.LinkedFile
import app.data.repository.LeadRepository
import app.email.EmailMessage
import mail.model.toMessageModel
import app.filters.TimelineRemoteSource
import timeline.TimelinePageRemote
import app.remote.ItemRepository

class TimelineDataSourceImpl(
    val timelineApi: FlowApi,
    private val leadDetailsLocal: LeadRepository,
    private val getLinkedEntityUseCase: ItemRepository,
    private val userSelf: SelfStorage,
) : TimelineRemoteSource {

    override suspend fun loadTimelineForPerson(
        personId: Long,
        start: Int,
        limit: Int,
        forCallSummary: Boolean,
        forNote: Boolean
    ): TimelinePageRemote? {
        val itemTypes = getItemTypes(forCallSummary, forNote)

        val result = safeApiCall("person/flow") {
            timelineApi.getFlowForPerson(personId, itemTypes, start, limit)
        }
        // If the call yields no result or no data, the method returns null rather than an empty
        // page, and the pagination flag is set only on a page that was actually built.
        return result?.data?.let { response -> toTimelineResult(response) }?.also { page ->
            // Tell the caller whether the server has more items to page through
            page.moreItemsInCollection = result?.additionalData?.pagination?.moreItemsInCollection
        }
    }

    override suspend fun fetchDealTimeline(
        dealId: Long,
        start: Int,
        limit: Int,
        forCallSummary: Boolean,
        forNote: Boolean
    ): TimelinePageRemote? {
        val itemTypes = getItemTypes(forCallSummary, forNote)

        val result = safeApiCall("deal/flow") {
            timelineApi.getFlowForDeal(dealId, itemTypes, start, limit)
        }
        return result?.data?.let { response -> toTimelineResult(response) }?.also { page ->
            page.moreItemsInCollection = result?.additionalData?.pagination?.moreItemsInCollection
        }
    }

    override suspend fun loadTimelineForLead(
        leadId: String,
        start: Int,
        limit: Int
    ): TimelinePageRemote? {
        // The item list is fixed here, so leads have no call-summary or note-only filtering.
        val result = safeApiCall("flow/lead") {
            timelineApi.getFlowForLead(
                id = leadId,
                items = "activity,mailMessage,note",
                start = start,
                limit = limit
            )
        }
        return result?.data?.let { response -> toTimelineResult(response) }?.also { page ->
            page.moreItemsInCollection = result?.additionalData?.pagination?.moreItemsInCollection
        }
    }

    override suspend fun fetchOrganizationTimeline(
        organizationId: Long,
        start: Int,
        limit: Int,
        forCallSummary: Boolean,
        forNote: Boolean
    ): TimelinePageRemote? {
        val itemTypes = getItemTypes(forCallSummary, forNote)

        val result = safeApiCall("person/flow") {
            timelineApi.getFlowForOrganization(organizationId, itemTypes, start, limit)
        }
        return result?.data?.let { response -> toTimelineResult(response) }?.also { page ->
            page.moreItemsInCollection = result?.additionalData?.pagination?.moreItemsInCollection
        }
    }

    /**
     * Sorts entities by runtime type: CommentsEntity becomes activities, ItemEntity notes,
     * SearchEntity files and FilterEntity emails; any other entity type is dropped.
     */
    suspend fun toTimelineResult(response: List<TimelineItemResponse>): TimelinePageRemote {

        val entities = response.map { it.entity }

        // mapNotNull drops entries whose data is null or whose mapping returns null, so each list
        // can be shorter than its matching entities, while keeping response order.
        val activities = entities.filterIsInstance<CommentsEntity>().mapNotNull { activity ->
            activity.data?.buildDealDetail(
                getLinkedEntityUseCase,
                leadDetailsLocal,
                userSelf
            )
        }
        val notes = entities.filterIsInstance<ItemEntity>()
            .mapNotNull { note -> NoteMapper.toNote(note.data, leadDetailsLocal, userSelf) }
        val files: List<LinkedFile> = entities.filterIsInstance<SearchEntity>()
            .mapNotNull { file -> file.data?.asPdFile() }
        val emails: List<EmailMessage> = entities.filterIsInstance<FilterEntity>()
            .mapNotNull { email -> email.data?.toMessageModel() }

        return TimelinePageRemote(
            activities = activities,
            notes = notes,
            files = files,
            emails = emails
        )
    }

    companion object {
        /**
         * forCallSummary is checked first, so passing true for both flags gives "activity", and
         * passing false for both requests all five item types.
         */
        private fun getItemTypes(forCallSummary: Boolean, forNote: Boolean) =
            when {
                forCallSummary -> "activity"
                forNote -> "note"
                else -> "activity,note,file,mailMessage,comment"
            }
    }
}
