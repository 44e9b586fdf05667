package com.jalvolor.deal.presentation.saleslist

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow

/** The sales list's state: the paged rows with their section headers, as SalesListViewModel builds them. */
data class SalesListState(val pages: Flow<PagingData<SalesListItem>>)
