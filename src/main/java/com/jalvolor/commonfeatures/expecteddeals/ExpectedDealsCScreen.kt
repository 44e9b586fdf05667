/*
 * Shows the expected-deals screen as a themed scaffold with a centered toolbar over a scrolling
 * list of deals. Each user action becomes an ExpectedDealUIEvent passed to viewModel.onEvent: the
 * toolbar arrow sends BackClick, and tapping a row sends OpenDeal with that deal's localId.
 * viewModel.uiState is collected as Compose state, and its deals flow is collected again inside
 * ExpectedDealsContent. viewModel.eventFlow goes to NavigationHandler together with the navigator.
 */
package com.jalvolor.commonfeatures.expecteddeals

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.ui.list.ExpectedDealRow
import app.navigation.AppNavigator
import app.navigation.NavigationHandler
import app.resources3.ResourceIds
import app.theme.Icons
import app.theme.toAppTheme
import theme2.JalvolorTheme
import app.ui.toolbar.CenteredToolbar

@Composable
fun ExpectedDealsCScreen(
    navigator: AppNavigator,
    viewModel: ExpectedDealsViewModel,
) {
    NavigationHandler(
        navigator,
        viewModel.eventFlow,
        emptyMap(),
    )

    val uiState by viewModel.uiState.collectAsState()

    // The colour theme comes from viewModel.sharedSettings through toAppTheme, so every colour
    // below reads from it.
    JalvolorTheme(viewModel.sharedSettings.toAppTheme().composeTheme) {
        Scaffold(
            topBar = {
                CenteredToolbar(
                    titleText = stringResource(
                        ResourceIds.expected_deals
                    ),
                    actionIcon = ImageVector.vectorResource(
                        Icons.arrowLeft
                    ),
                    onActionClick = {
                        viewModel.onEvent(ExpectedDealUIEvent.BackClick)
                    },
                )
            },
            containerColor = JalvolorTheme.colors.background,
        ) { pv ->
            ExpectedDealsContent(pv, uiState, viewModel::onEvent)
        }
    }
}

@Composable
fun ExpectedDealsContent(
    paddingValues: PaddingValues,
    uiState: ExpectedDealsState,
    onEvent: (ExpectedDealUIEvent) -> Unit,
) {
    // Starting from null tells "not loaded yet" apart from "loaded but empty". With an empty list
    // as the starting value, BackClick would fire before the first real emission arrived.
    val deals by uiState.deals.collectAsState(initial = null)
    // Nothing left to show: leave the screen.
    if (deals != null && deals!!.isEmpty()) {
        // Keyed on Unit, the effect runs once while this branch stays composed, so recomposing
        // with the same empty list does not send BackClick again.
        LaunchedEffect(Unit) {
            onEvent(ExpectedDealUIEvent.BackClick)
        }
    }

    // Until the first list arrives, nothing inside the scaffold body is drawn; only the scaffold's
    // container colour shows.
    deals?.let { nonNullDeals ->
        Box(
            modifier = Modifier
                .background(JalvolorTheme.colors.background)
                .padding(paddingValues)
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
            ) {
                // The index only decides the divider: with 3 deals, dividers follow rows 0 and 1
                // but not row 2.
                itemsIndexed(nonNullDeals) { index, singleFutureTimeln ->
                    Column(
                        modifier = Modifier
                            .background(color = JalvolorTheme.colors.surface),
                    ) {
                        // The click lambda captures this row's deal, so each row opens its own
                        // localId.
                        ExpectedDealRow(singleFutureTimeln) {
                            onEvent(
                                ExpectedDealUIEvent.OpenDeal(localId = singleFutureTimeln.localId)
                            )
                        }

                        // Divider between rows, none after the last one.
                        if (index != nonNullDeals.size - 1) {
                            HorizontalDivider(
                                modifier = Modifier.padding(
                                    start = 4.dp,
                                    end = 4.dp,
                                    top = 4.dp
                                ),
                                thickness = 1.dp,
                                color = JalvolorTheme.colors.divider,
                            )
                        }
                    }
                }
            }
        }
    }
}
