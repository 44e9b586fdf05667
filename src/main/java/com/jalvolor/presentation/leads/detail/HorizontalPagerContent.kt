/*
 * Supplies the content of one pager page. Each page index is forwarded with the same UI state,
 * navigator and two list states.
 */
package com.jalvolor.presentation.leads.detail

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import app.navigation.AppNavigator

class HorizontalPagerContent(
    private val uiState: LeadDetailsUiState,
    private val navigator: AppNavigator,
    private val listState: LazyListState,
    private val secondListState: LazyListState
) {

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun PagerScope.renderPage(it: Int) {
        PagerContent(
            index = it,
            uiState = uiState,
            navigator = navigator,
            listState = listState,
            secondListState = secondListState,
        )
    }
}
