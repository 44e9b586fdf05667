/*
 * Fills the local store with the mail threads of one folder as the paging library asks for more.
 * load turns the load type into a page number and offset, requestMails turns the optional email
 * filter into request fields and fetches that slice, and the returned threads are saved in one
 * transaction. The page counter is shared between calls and moves on only after a page is stored.
 */
package com.jalvolor.repositories

import analytics3.CrashReporter
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.paging.RemoteMediator.MediatorResult
import app.data.repository.MailThreadRepository
import app.email.EmailFilter
import app.email.EmailThread
import app.filters.FetchEmailRequestData
import app.filters.MessageRemoteSource
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.models.SyncableItem
import java.util.Locale
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import response.PagingResponseResultWrapper

/**
 * Remote mediator that loads mail threads of a folder page by page and stores them locally
 */
@OptIn(ExperimentalPagingApi::class)
internal class MailPagingSource(
    private val folder: String,
    private val filterData: EmailFilter?,
    private val mailRemotedDataSource: MessageRemoteSource,
    private val mailLocalDataSource: MailThreadRepository,
    private val transactionManager: JalvolorTransactionManager
) : RemoteMediator<Int, SyncableItem<Long>>() {

    /**
     * Built with the CoroutineExceptionHandler key, so once added to the IO context it takes the
     * place of any inherited handler and logs the exceptions handed to it.
     */
    private val exceptionHandler = MailExceptionHandler(CoroutineExceptionHandler)
    /**
     * Number of the last page stored, starting at 1 and reset by REFRESH.
     */
    private var page = 1
    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, SyncableItem<Long>>
    ): MediatorResult {
        // REFRESH restarts at page 1 and APPEND asks for the page after the last one stored; the
        // counter moves on only once that page is stored.
        val currentPage = when (loadType) {
            LoadType.REFRESH -> {
                page = 1
                page
            }
            LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
            LoadType.APPEND -> {
                page + 1
            }
        }
        val currentPageSize = state.config.pageSize
        // The offset starts at zero. With a page size of 20, an APPEND after page 2 asks for page
        // 3 at start 40.
        val currentOffset = (currentPage - 1) * currentPageSize

        // True when the response has no next start or its next start equals Int.MAX_VALUE. Any
        // failure other than cancellation is logged and returned as an error, and the page counter
        // stays where it was.
        val isEndOfList = try {
            withContext(Dispatchers.IO + exceptionHandler) {
            val result = requestMails(folder, currentOffset, currentPageSize, filterData)
            transactionManager.runInTransaction {
                // A null data list is saved as an empty list.
                mailLocalDataSource.saveThreads(result.data ?: listOf())
            }
            (result.nextStart ?: Int.MAX_VALUE) == Int.MAX_VALUE // next_start property in response is set as Int.MAX_VALUE if there aren't any messages left
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the paging scope can stop normally.
            throw e
        } catch (e: Exception) {
            CrashReporter.logError(e)
            return MediatorResult.Error(e)
        }
        // Set only after a successful save, so a failed APPEND asks for the same page again on the
        // next load.
        page = currentPage

        return MediatorResult.Success(isEndOfList)
    }

    /**
     * Each filter flag adds its field to the request only when it is true. A false flag or a null
     * filter leaves the field null.
     */
    private suspend fun requestMails(
        folder: String,
        start: Int,
        limit: Int,
        filterData: EmailFilter?
    ): PagingResponseResultWrapper<List<EmailThread>> {
        with(filterData) {
            // An unread filter sends readFlag 0.
            val unreadInt = this?.unread.toIntIfTrue()
            // hasDeal takes precedence over hasNoDeal. hasDeal true sends 1, otherwise hasNoDeal
            // true sends 0, and otherwise the field is null.
            val withDealInt = if (this?.hasDeal == true) 1 else this?.hasNoDeal.toIntIfTrue(0)
            // Only an open-deal filter sets the deal status, sent as lowercase open.
            val statusValue = this?.hasOpenDeal.toStringIfTrue("OPEN".lowercase(Locale.getDefault()))
            // Follows the same rule as the deal field: shared sends 1, otherwise not shared sends
            // 0.
            val hasShareToTeamInt = if (this?.isShared == true) 1 else this?.isNotShared.toIntIfTrue(0)
            val shareToMeInt = this?.toMe.toIntIfTrue(1)
            val fromExistingContactsInt = this?.fromExistingContacts.toIntIfTrue(1)
            val hasAttachmentsInt = this?.onlyWithAttachments.toIntIfTrue(1)

            val requestData = FetchEmailRequestData(
                folder = folder,
                start = start,
                limit = limit,
                readFlag = unreadInt,
                hasDeal = withDealInt,
                dealStatus = statusValue,
                shared = hasShareToTeamInt,
                toMe = shareToMeInt,
                fromExistingContact = fromExistingContactsInt,
                hasAttachments = hasAttachmentsInt,
            )
            return mailRemotedDataSource.fetchMessages(requestData)
        }
    }

    /**
     * Returns number when the flag is true and null when it is false or null. number defaults to
     * 0.
     */
    private fun Boolean?.toIntIfTrue(number: Int = 0) = if (this == true) number else null
    private fun Boolean?.toStringIfTrue(value: String?) = if (this == true) value else null

    class MailExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        /**
         * Only logs the exception. It does not rethrow it or cancel anything.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
        }
    }
}
