/*
 * Shows a searchable currency picker. The view model's currencies are filtered by its search
 * query, and the result is shown as an empty state or as a divided list. The toolbar writes the
 * query straight back into `viewModel.searchQuery`, and the filter reads it on the next
 * composition. The theme comes from the preferred currency, while the checkmark on each row is
 * driven by `viewModel.args.selectedCurrency`. Tapping a row hands its `Currency` to `onClick`.
 */
package com.jalvolor.base.presentation.currency

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.Icons
import app.theme.toAppTheme
import com.jalvolor.base.presentation.view.EmptyViewComposable
import com.jalvolor.models.Currency
import resources.R
import theme2.AppTheme
import theme2.ComposeTheme
import app.ui.toolbar.SearchToolbar

@Composable
internal fun CurrencyScreen(viewModel: CurrencyViewModel, onClick: (Currency) -> Unit) {
    // The match is a case-insensitive substring test against either name or code. An empty query
    // matches every currency, because `contains("")` is true. For example, the query "eu" keeps a
    // currency whose code is "EUR".
    val list = viewModel.currencies.value.filter {
        it.name.lowercase().contains(viewModel.searchQuery.value.lowercase()) ||
            it.code.lowercase().contains(viewModel.searchQuery.value.lowercase())
    }

    // The owner can be null, and the toolbar's navigation click then does nothing.
    val backDispatcherOwner = LocalOnBackPressedDispatcherOwner.current
    val scrollState = rememberScrollState()
    // The color scheme depends on `getPreferredCurrency()` and not on the currency currently
    // selected in the list.
    AppTheme(theme = viewModel.getPreferredCurrency().toAppTheme().composeTheme) {
        Scaffold(
            topBar = {
                SearchToolbar(
                    placeholder = R.string.title_currency_picker,
                    query = viewModel.searchQuery.value,
                    onQueryChange = { viewModel.searchQuery.value = it },
                    onQueryClear = { viewModel.searchQuery.value = "" },
                    onNavigationClick = {
                        backDispatcherOwner?.onBackPressedDispatcher?.onBackPressed()
                    }
                )
            },
            containerColor = ComposeTheme.colors.background,
            content = { paddingValues ->
                Column(
                    Modifier.fillMaxWidth().fillMaxHeight().background(ComposeTheme.colors.background)
                ) {

                    // This branch is reached both when a search finds nothing and when the
                    // currency list itself is empty.
                    if (list.isEmpty()) {
                        EmptyViewComposable(
                            modifier = Modifier.fillMaxHeight().fillMaxWidth().padding(paddingValues),
                            iconRes = Icons.iconCurrency,
                            title = stringResource(R.string.empty_search),
                            subtitle = if (viewModel.searchQuery.value.isNotEmpty()) {
                                // The "try a different search" hint appears only while a query is
                                // typed. With an empty query, only the title is shown.
                                stringResource(R.string.search_try_different_search)
                            } else {
                                null
                            }
                        )
                    } else {
                        // The list scrolls through the shared scroll state attached as a modifier
                        LazyColumn(
                            modifier = Modifier.fillMaxWidth().weight(1f).padding(paddingValues)
                                .scrollable(scrollState, Orientation.Vertical)
                        ) {
                            // Rows are built by index from the filtered `list`, and `getOrNull`
                            // skips any index that has no element.
                            items(list.size) { index ->
                                list.getOrNull(index)?.let {
                                    // A divider is drawn above every row except the first, so n
                                    // rows get n - 1 dividers. Each divider is inset 56dp from the
                                    // start.
                                    if (index != 0) {
                                        HorizontalDivider(
                                            modifier = Modifier.padding(start = 56.dp),
                                            thickness = 0.5.dp,
                                            color = ComposeTheme.colors.divider
                                        )
                                    }
                                    ListItem(viewModel, it, onClick)
                                }
                            }
                        }
                    }
                }
            }
        )
    }
}

/**
 * Draws one currency row with the formatted label on the left and a checkmark on the right. The
 * whole row reports taps through `onClick`.
 */
@Composable
internal fun ListItem(viewModel: CurrencyViewModel, item: Currency, onClick: (Currency) -> Unit) {
    // `clickable` is applied before `background` and `padding`, so the padded area also responds
    // to taps.
    Row(
        modifier = Modifier.fillMaxWidth()
            .clickable { onClick(item) }
            .background(ComposeTheme.colors.surface).padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.weight(1f)
        ) {
            // Together with the row's 16dp horizontal padding, this puts the label 32dp from the
            // start edge.
            Spacer(Modifier.width(16.dp))
            // The label takes all width left over beside the icon and is cut to one ellipsized
            // line, so long names never push the checkmark out of view.
            Text(
                text = CurrencyActivity.formatCurrencyLabel(item),
                Modifier.weight(1f),
                color = ComposeTheme.colors.textPrimary,
                style = ComposeTheme.typography.bodyM,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The checkmark is only visible for the currently selected currency
            Icon(
                painter = painterResource(Icons.ic_checkmark_16),
                contentDescription = "",
                tint = if (item.code.lowercase() == viewModel.args.selectedCurrency?.lowercase()) {
                    // The codes are compared lowercased, so "usd" matches "USD". A null
                    // `selectedCurrency` never matches.
                    ComposeTheme.colors.primary
                } else {
                    // A transparent tint keeps the icon's space on every row, so labels are the
                    // same width whether or not a row is selected.
                    Color.Transparent
                }
            )
        }
    }
}
