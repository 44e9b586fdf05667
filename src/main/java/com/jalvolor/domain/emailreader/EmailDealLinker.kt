/*
 * Finds deals by local or jalvolor id, and links the deals suggested for a set of person ids to
 * the email reader. linkDealsToEmails sends the ids to the deal service as one string. It passes
 * the returned jalvolor ids to the callback, then maps each returned entity and stores it. The
 * callback runs before anything is stored, so a lookup made inside it may find no deals yet. If
 * the ids are empty, the device is offline or an exception occurs, the callback gets an empty
 * list.
 */
package com.jalvolor.domain.emailreader

import analytics3.CrashReporter
import api3.DealService
import app.api.model.SuggestedDealEntity
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.models.Deal
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.EmailThreadRepository
import com.jalvolor.ui.activities.emailreader.DealMapper
import com.jalvolor.ui.activities.emailreader.ui.messages.IdsSelectionCallback
import app.api.response.SimpleListResponse

class EmailDealLinker(
    private val api: DealService,
    private val dealRepository: DealRepository,
    private val emailsRepository: EmailThreadRepository,
    private val suggestedDealEntityHelper: DealMapper,
    private val networkUtils: ConnectivityChecker
) {
    suspend fun getDealBySqlId(sqlId: Long): Deal? {
        return dealRepository.getByLocalId(sqlId)
    }

    suspend fun getDealByJalvolorId(dealJalvolorId: Long): Deal? {
        return dealRepository.fetchDeal(dealJalvolorId)
    }

    suspend fun getThreadParticipantIds(threadId: Long): List<Long> {
        return emailsRepository.getThreadParticipantIds(threadId)
    }

    suspend fun linkDealsToEmails(listOfIds: List<Long>, emailReaderDealResponse: IdsSelectionCallback?) {
        // For example, [3, 7] becomes "3,7", and an empty list becomes "", which returns early
        // below.
        val dealIds = listOfIds.joinToString(",")

        if (dealIds.isEmpty() || networkUtils.isOffline) {
            emailReaderDealResponse?.onIdsSelected(emptyList())
            return
        }

        try {
            val response = api.getSuggestedDealsByPersonIds(dealIds)
            emailReaderDealResponse?.onIdsSelected(extractDealJalvolorIds(response))

            response.data?.forEach { dealEntity ->
                val deal = suggestedDealEntityHelper.mapDealEntity(dealEntity)
                if (deal != null) {
                    dealRepository.persistDeal(deal)
                }
            }
        } catch (exception: Exception) {
            // An exception thrown while storing deals also lands here, after the ids were sent, so
            // the callback can run a second time with an empty list.
            CrashReporter.logError(exception)
            emailReaderDealResponse?.onIdsSelected(emptyList())
        }
    }

    private fun extractDealJalvolorIds(response: SimpleListResponse<SuggestedDealEntity>): List<Long> {
        // Null data gives an empty list, and entities without a jalvolorId are dropped.
        return response.data?.mapNotNull { it.jalvolorId } ?: emptyList()
    }
}
