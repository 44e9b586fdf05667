/*
 * Applies FilterMatchLambda to each row of a paging snapshot, pairing every row with whether it
 * matches the given filter selection.
 */
package com.jalvolor.activity.presentation.list

import app.activity5.FilterRow
import app.activity5.FilterSelection
import androidx.paging.PagingData
import androidx.paging.map

internal class FilterMapLambda : suspend (PagingData<FilterRow>, FilterPdActivityList) -> PagingData<FilterSelection> {

    override suspend fun invoke(data: PagingData<FilterRow>, selectedFilter: FilterPdActivityList): PagingData<FilterSelection> = data.map(FilterMatchLambda(selectedFilter))
}
