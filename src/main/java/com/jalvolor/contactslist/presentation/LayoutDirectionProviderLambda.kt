/*
 * Lays out the body of the contacts screen as a full-size column, with the toolbar on top and the
 * pager content below it, always left to right. Both children get the same navigator, view model
 * and pager state, so the toolbar and the pages read and move the one pager position. Only the
 * toolbar receives the integer list.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import app.navigation.AppNavigator

/**
 * Named lambda for rendering the layout direction provider.
 */
internal class LayoutDirectionProviderLambda(
    private val navigator: AppNavigator,
    private val viewModel: ContactsListViewModel,
    private val list: List<Int>,
    private val pagerState: PagerState
) {
    @Composable
    fun renderProvider() {
        // Providing Ltr here overrides the caller's layout direction for every child below.
        CompositionLocalProvider(
            LocalLayoutDirection provides LayoutDirection.Ltr
        ) {
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Placed first in a top-start column, the toolbar sits at the top of the
                    // screen.
                    ContactsListToolbar(
                        navigator = navigator,
                        viewModel = viewModel,
                        list = list,
                        pagerState = pagerState
                    )
                    // Without a weight, the pager is measured against the height left after the
                    // toolbar.
                    ContactsListPagerContent(
                        navigator = navigator,
                        viewModel = viewModel,
                        pagerState = pagerState
                    )
                }
            }
        }
    }
}
