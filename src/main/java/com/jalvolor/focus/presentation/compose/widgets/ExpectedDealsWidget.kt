/*
 * Renders the home section of expected deals. It collects the section's deal list as Compose
 * state, starting from an empty list, and draws nothing until that list has items. Once it does, a
 * titled card lists the first deals with dividers between them. If more deals exist, it adds a
 * full-width button labelled with the total count. User taps are not handled here: each row and
 * the button only forward a FocusAction through onEvent.
 */
package com.jalvolor.focus.presentation.compose.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import buttons.SecondaryButton
import com.jalvolor.focus.presentation.viewmodel.FocusAction
import app.ui.list.ExpectedDealRow
import app.home.HomeSection
import app.resources3.ResourceIds
import theme2.ComposeTheme

@Composable
fun ExpectedDealsWidget(
    widget: HomeSection.TodayDeals,
    onEvent: (FocusAction) -> Unit,
) {
    // The initial empty list makes the first frame return early until the source emits, and each
    // later emission recomposes the widget with the new list.
    val deals by widget.todayDealList.collectAsState(emptyList())

    if (deals.isEmpty()) return

    Column(modifier = Modifier) {
        Text(
            text = stringResource(ResourceIds.expected_deals_title),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            color = ComposeTheme.colors.titleText,
            textAlign = TextAlign.Start,
            style = ComposeTheme.typography.sectionTitle,
        )
        FocusWidgetCard {
            Column(modifier = Modifier.background(ComposeTheme.colors.widgetBackground).fillMaxWidth()) {
                // At most three deals are listed; the rest are reached through the button below
                val dealsToShow = minOf(deals.size, 3)

                val dealSplitterModifier = Modifier.padding(top = 4.dp)
                val dealSplitterThickness = 1.dp

                for (i in 0 until dealsToShow) {
                    Column {
                        ExpectedDealRow(deals[i]) {
                            // Each row's callback sends ActivityDeleted2 carrying that row's own
                            // localId.
                            onEvent(FocusAction.ActivityDeleted2(deals[i].localId))
                        }

                        // Dividers go only between rows: with three deals, i runs 0 to 2 and
                        // dividers follow rows 0 and 1 but not row 2.
                        if (i != dealsToShow - 1) {
                            Divider(
                                modifier = dealSplitterModifier,
                                thickness = dealSplitterThickness,
                                color = ComposeTheme.colors.divider,
                            )
                        }
                    }
                }

                if (deals.size > 3) {
                    // The label is formatted with the full deal count, not the number hidden, so
                    // five deals give it the value 5.
                    val seeMoreDealsLabel = stringResource(ResourceIds.expected_deals_see_all, deals.size)

                    SecondaryButton(
                        onClick = {
                            onEvent(
                                FocusAction.ConfigClosed,
                            )
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        text = seeMoreDealsLabel,
                    )
                }
            }
        }
    }
}
