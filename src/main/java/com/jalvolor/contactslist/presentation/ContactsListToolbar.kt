/*
 * Builds the header of the contacts list: a toolbar with search navigation and a reset action, a
 * tab row bound to a pager, and a one-line summary of the active filters. A tab click animates the
 * pager inside a coroutine scope remembered for this composition. Selecting a tab writes the list
 * type into viewModel.selectedPipeline, which navigateToList later reads to choose the search
 * argument. FilterBar turns the view model's filter state into labels through collectFilterLabels
 * and draws nothing when no label is found.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.uikit.compose.components.JalvolorTabRow
import kotlinx.coroutines.CoroutineScope
import app.theme.Icons
import theme2.ComposeTheme
import app.navigation.AppNavigator
import app.resources3.ResourceIds
import app.ui.toolbar.JalvolorToolbar
import tabs.TabsUiModel

@Composable
fun ContactsListToolbar(
    composeNavigator: AppNavigator,
    viewModel: ContactsListViewModel,
    tabs: List<Int>,
    pagerState: PagerState,
) {
    // Scope bound to this composition, so a running page animation is cancelled when the toolbar
    // leaves composition.
    val context = rememberCoroutineScope()

    Column(
        Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.background),
    ) {
        JalvolorToolbar(
            title = ResourceIds.contactsListTitle,
            rightIcon = ImageVector.vectorResource(Icons.toolbarActionIcon),
            leftIcon = ImageVector.vectorResource(Icons.toolbarNavigationIcon),
            onLeftAction = { navigateToList(viewModel, composeNavigator) },
            onRightAction = { refreshContacts(viewModel) },
        )

        // Rebuilt on each recomposition from pagerState.currentPage, so the highlighted tab
        // follows swipes as well as tab clicks.
        val tabsList = TabsUiModel(tabs, pagerState.currentPage)

        JalvolorTabRow(
            tabs = tabsList,
            onTabClick = { page -> scrollToPage(context, pagerState, page) },
            onTabSelected = { tabIndex -> selectListType(viewModel, tabIndex) },
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            customDivider =
                ContactsListToolbarComposables.toolbarDividerLambda,
        )

        FilterBar(viewModel)
    }
}

private fun navigateToList(
    viewModel: ContactsListViewModel,
    composeNavigator: AppNavigator,
) {
    // Only PERSON opens the person search; every other list type falls through to the organization
    // search.
    val isPersonSelected = viewModel.selectedPipeline.value == ContactsListType.PERSON

    if (isPersonSelected) {
        composeNavigator.navigateToSearch("person list")
    } else {
        composeNavigator.navigateToSearch("organization list")
    }
}

private fun refreshContacts(viewModel: ContactsListViewModel) {
    viewModel.reset()
}

private fun scrollToPage(
    context: CoroutineScope,
    pagerState: PagerState,
    page: Int,
): Unit {
    // animateScrollToPage suspends, so it cannot run directly in the click callback and is
    // launched as a coroutine instead.
    context.launchWithDefaultHandler {
        pagerState.animateScrollToPage(page)
    }
}

private fun selectListType(
    viewModel: ContactsListViewModel,
    tabIndex: Int,
) {
    // Maps the tab index to an enum constant by declaration order, so index 0 is the first
    // ContactsListType entry. The tabs list must follow the same order, and an index at or beyond
    // the entry count throws ArrayIndexOutOfBoundsException.
    viewModel.selectedPipeline.value = ContactsListType.entries.toTypedArray()[tabIndex]
}

@Composable
fun FilterBar(viewModel: ContactsListViewModel) {
    val filterLabels = collectFilterLabels(viewModel)

    // With no labels the whole row is skipped and takes no height.
    if (filterLabels.isNotEmpty()) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(ComposeTheme.colors.surface)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val filterText =
                buildAnnotatedString {
                    withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                        append(stringResource(ResourceIds.filtersPrefix) + ": ")
                    }
                    // The labels follow the bold prefix joined by " + ". For example, labels
                    // ["Calls", "Alice"] render as the prefix, then ": Calls + Alice".
                    append(filterLabels.joinToString(" + "))
                }

            // Limited to one line, so a long filter list is cut off rather than wrapping.
            Text(
                text = filterText,
                modifier = Modifier,
                color = ComposeTheme.colors.textPrimary,
                maxLines = 1,
                style = ComposeTheme.typography.body1,
            )
        }
    }
}

/** Names of the currently selected filters, in display order. */
fun collectFilterLabels(viewModel: ContactsListViewModel): List<String> {
    // Labels are added in the order activity, pipeline, then user. Each source adds at most one
    // label, because firstOrNull takes only the first item whose data equals the selected id. A
    // source adds nothing when no item matches or the matched item has no name.
    val result = mutableListOf<String>()

    viewModel.activitiesState.value
        .firstOrNull { it.data == viewModel.activityFilterId.value }
        ?.name
        ?.let(result::add)

    // Users and teams are matched on the ids the filter drawer sets for them.
    viewModel.pipelinesState.value
        .firstOrNull { it.data == viewModel.pipelineFilterId.value }
        ?.getName()
        ?.let(result::add)

    // Users are matched against usersFilterId, which is compared with each item's data.
    viewModel.filterUsers.value
        .firstOrNull { it.data == viewModel.usersFilterId.value }
        ?.getName()
        ?.let(result::add)

    return result
}
