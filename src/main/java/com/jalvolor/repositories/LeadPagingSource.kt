package com.jalvolor.repositories

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.paging.RemoteMediator.MediatorResult
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.models.SelectedFilterData
import app.filters.FilterRemoteSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Remote mediator that loads leads page by page from the remote source and stores them for the selected filter
 */
@OptIn(ExperimentalPagingApi::class)
internal class LeadPagingSource(
    private val isArchived: Boolean,
    private val selectedFilterId: Long?,
    private val selectedUserId: Long?,
    private val selectedTeamId: Long?,
    private val sortOrder: String?,
    private val remote: FilterRemoteSource,
    private val repo: LeadRepository2,
    private val transactionManager: JalvolorTransactionManager
) : RemoteMediator<Int, Any>() {

    /**
     * Page counter kept between load calls: REFRESH resets it to 1 and each APPEND moves it on by
     * one.
     */
    private var page = 1

    override suspend fun load(loadType: LoadType, state: PagingState<Int, Any>): MediatorResult {
        val selectedFilterData = SelectedFilterData(
            filterId = selectedFilterId,
            userId = selectedUserId,
            teamId = selectedTeamId
        )

        val currentPage = when (loadType) {
            LoadType.REFRESH -> {
                page = 1
                page
            }
            // Pages only run forward from the first one, so nothing is ever loaded before it.
            LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
            LoadType.APPEND -> {
                page + 1
            }
        }
        val currentPageSize = state.config.pageSize
        // Zero-based offset: with pageSize 20, page 1 starts at 0 and page 3 at 40.
        val currentOffset = (currentPage - 1) * currentPageSize

        val hasMore = try { withContext(Dispatchers.IO) {
            val data = remote.getFilters(
                archived = isArchived,
                selectedFilterRemote = selectedFilterData,
                sort = sortOrder.orEmpty(),
                limit = currentPageSize,
                start = currentOffset
            )

            // save selected filter id on the first page, even if it hasn't additional filters selected,
            // we have to store all movements to selected filter
            transactionManager.runInTransaction {
                // Offset 0 only on the first page after a refresh, so the archived flag is stored
                // once per refresh; a null filterId stores nothing.
                if (currentOffset == 0) {
                    selectedFilterData.filterId?.let {
                        repo.setLeadFilterArchived(it, isArchived)
                    }
                }
            }

            // Leads and their links to this filter are written in one transaction, so they commit
            // together.
            transactionManager.runInTransaction {
                // save data within this filter
                repo.saveLeads(data.data)
                repo.storeLeadsForFilter(data.data, isArchived, selectedFilterData)
            }
            data.hasNextPage
        } } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return MediatorResult.Error(e)
        }
        page = currentPage

        return MediatorResult.Success(!hasMore) // data.hasNext tells if there is more to load, so the end flag is its opposite
    }
}
