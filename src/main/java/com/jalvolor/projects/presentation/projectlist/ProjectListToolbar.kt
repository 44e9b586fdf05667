/*
 * Builds the project list's top area: a shadowed app bar with the current folder's title, a back
 * button, a search action and an optional filter action, then a three-tab row for switching
 * folders, then a line of active filters. The caller owns currentFolderIndex. A tab tap only
 * reports the tapped index through onFolderClick, so the title and selected tab change only when
 * the caller passes a new index back in. Folders 0 and 1 get both the filter action and the filter
 * bar, and any other index gets neither.
 */
package com.jalvolor.projects.presentation.projectlist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons as MaterialIcons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import resources.ArrayResourceIds
import app.resources3.ResourceIds
import app.ui.toolbar.ToolbarActions
import com.jalvolor.uikit.compose.components.JalvolorTabRow as ToolbarTabs
import app.theme.Icons
import tabs.TabsUiModel as ToolbarTabsState
import theme2.ComposeTheme

/**
 * currentFolderIndex picks the title from the resource array and the selected tab from a
 * three-entry list, so it has to be valid for both; an index past the title array's end throws
 * when the title is read.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProjectListToolbar(
    filters: List<String>,
    currentFolderIndex: Int,
    onFolderClick: (Int) -> Unit,
    onFilterClick: () -> Unit,
    onSearchClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    val context = LocalContext.current
    // The array is fetched from resources on every recomposition. The same index that picks the
    // title here also marks the selected tab below, so index 2 shows the array's third entry
    // beside the third tab.
    val folderTitles = context.resources.getStringArray(ArrayResourceIds.project_folder_titles)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.toolbarBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The shadow is drawn by this Surface around the app bar only, so it falls on the tab row
        // composed after it in the Column.
        Surface(
            shadowElevation = 8.dp
        ) {
            CenterAlignedTopAppBar(
                title = {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentSize(Alignment.TopStart),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // As tall as the bar: the title slot's height is not bounded by the bar
                        // here, and a filled height stretched the bar over the list, whose rows
                        // then took no tap.
                        Row(
                            modifier = Modifier.height(TopAppBarDefaults.TopAppBarExpandedHeight),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // One line with an ellipsis keeps a long folder title inside the
                            // fixed-height row above instead of wrapping.
                            Text(
                                text = folderTitles[currentFolderIndex],
                                color = ComposeTheme.colors.toolbarTitle,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = ComposeTheme.typography.toolbarTitle
                            )
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            imageVector = MaterialIcons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null
                        )
                    }
                },
                actions = {
                    ToolbarActions(
                        icon = ImageVector.vectorResource(Icons.NAVIGATION_SEARCH),
                        tinted = true,
                        onActionClick = onSearchClick,
                        onSecondActionClick = {}
                    )
                    // The filter action and the filter bar are only shown for folders 0 and 1
                    if (currentFolderIndex in listOf(0, 1)) {
                        // This uses the same 0-or-1 test as the filter bar at the end of the
                        // Column, so the filter button and the filter line always appear or
                        // disappear together. The second action is a no-op here, as it is for
                        // search.
                        ToolbarActions(
                            icon = ImageVector.vectorResource(Icons.GENERAL_FILTER),
                            tinted = true,
                            onActionClick = onFilterClick,
                            onSecondActionClick = {}
                        )
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = ComposeTheme.colors.toolbarBackground
                )
            )
        }
        // Selection comes only from currentFolderIndex. onTabSelected does nothing, and a tap just
        // forwards its index to onFolderClick for the caller to act on.
        ToolbarTabs(
            ToolbarTabsState(
                tabTitles = listOf(
                    ResourceIds.title_view_projects,
                    ResourceIds.title_archived_projects,
                    ResourceIds.title_templates
                ),
                selectedTabIndex = currentFolderIndex
            ),
            onTabClick = { onFolderClick(it) },
            onTabSelected = {}
        )
        // Folders 0 and 1 pass their filters on. FilterBar itself draws nothing for an empty list,
        // so folder 0 without filters shows no strip.
        if (currentFolderIndex in listOf(0, 1)) {
            FilterBar(filters)
        }
    }
}

@Composable
fun FilterBar(filters: List<String>) {
    // With an empty list nothing is composed, leaving no blank padded band under the tabs.
    if (filters.isNotEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(ComposeTheme.colors.filterBarBackground)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The label from ResourceIds.active_filters is made bold with ": " appended, then the
            // filters follow joined by " + ". For example, ["Open", "Mine"] gives the bold label
            // and then "Open + Mine".
            val text = buildAnnotatedString {
                withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                    append("${stringResource(ResourceIds.active_filters)}: ")
                }
                append(filters.joinToString(" + "))
            }
            // Only maxLines is set here, with no overflow, so a long filter list is cut off at the
            // edge instead of wrapping.
            Text(
                text = text,
                color = ComposeTheme.colors.filterBarText,
                maxLines = 1,
                style = ComposeTheme.typography.filterBarText
            )
        }
    }
}
