/*
 * Draws the lead list's top bar with Jetpack Compose: a centered app bar whose title is a dropdown
 * that switches between active and archived leads, a back button, and search, sort and filter
 * actions, with an optional strip of the current filters below it. The only state kept here is
 * whether the menu is open. The caller supplies which view is shown, whether sorting is active and
 * the filter labels. Each tap is handed back through the callback parameters, so the caller must
 * update those inputs for the bar to change. While isSortActive is true, the sort action shows its
 * active icon instead of the plain one.
 */
package com.jalvolor.presentation.leads.listcompose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.resources3.ArrayIds
import app.resources3.ResourceIds
import app.theme.Icons
import app.ui.toolbar.ToolbarActions
import icons.PainterResources as IconPainterHelper
import icons.StringResources
import androidx.compose.ui.res.vectorResource
import theme2.ComposeTheme

/**
 * Stateless apart from the menu flag. isArchived picks the title text, and choosing a menu entry
 * only reports the choice through onArchiveClick, so the title changes only once the caller passes
 * the new isArchived back in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LeadListToolbar(
    filters: List<String>,
    isArchived: Boolean,
    isSortActive: Boolean,
    onArchiveClick: (Boolean) -> Unit,
    onFilterClick: () -> Unit,
    onSearchClick: () -> Unit,
    onSortClick: () -> Unit,
    onBackClick: () -> Unit
) {
    // Kept across recompositions by remember. A tap on the title row sets it to true, and both a
    // dismiss and an item click set it back to false.
    val expanded = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // The string array must have exactly two entries, with the active view at index 0 and the
    // archived view at index 1. The title reads index 1, and the menu looks up an icon at each
    // index of sortIcons, which only has two.
    val options = context.resources.getStringArray(ArrayIds.lead_archive_options)
    // Lined up by index with options, so each menu entry gets the icon at its own position.
    val sortIcons = listOf(ImageVector.vectorResource(Icons.LEADS_ACTIVE), ImageVector.vectorResource(Icons.LEADS_ARCHIVED))

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.toolbarBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The shadow is drawn on the surface around the app bar only, so it falls onto the filter
        // strip and the content below.
        Surface(
            shadowElevation = 8.dp,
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
                        // here, and a filled height would stretch the bar over the whole screen.
                        Row(
                            modifier = Modifier
                                .height(TopAppBarDefaults.TopAppBarExpandedHeight)
                                .clickable { expanded.value = true },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Option 1 is the archived view
                            Text(
                                text = options[if (isArchived) 1 else 0],
                                color = ComposeTheme.colors.textPrimary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = ComposeTheme.typography.label
                            )
                            Spacer(Modifier.width(4.dp))
                            // A decorative arrow with no content description, showing that tapping
                            // the title opens a menu.
                            Icon(
                                painter = IconPainterHelper.painter(Icons.DROPDOWN_ARROW),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(16.dp)
                                    .padding(1.dp),
                                tint = ComposeTheme.colors.icon
                            )
                            // Takes whatever width the row has left after the text and arrow, so
                            // both stay at the start of the title.
                            Spacer(Modifier.weight(1f))
                        }

                        // Declared inside the same Box as the title row, so the menu opens at the
                        // title rather than elsewhere in the bar.
                        DropdownMenu(
                            expanded = expanded.value,
                            onDismissRequest = { expanded.value = false },
                            modifier = Modifier.background(ComposeTheme.colors.menuBackground),
                        ) {
                            // The menu closes before the callback runs. The archived flag is
                            // simply whether the chosen index is 1, so picking the first entry
                            // calls onArchiveClick(false).
                            options.forEachIndexed { index, label ->
                                DropdownMenuItem(
                                    text = {
                                        Text(
                                            text = label,
                                            color = ComposeTheme.colors.textPrimary,
                                            style = ComposeTheme.typography.body
                                        )
                                    },
                                    onClick = {
                                        expanded.value = false
                                        onArchiveClick(index == 1)
                                    },
                                    leadingIcon = {
                                        Icon(
                                            imageVector = sortIcons[index],
                                            contentDescription = null,
                                            modifier = Modifier.size(24.dp),
                                            tint = ComposeTheme.colors.icon
                                        )
                                    }
                                )
                            }
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        // The icon is tinted to match the other toolbar icons, and taps go
                        // straight to onBackClick.
                        Icon(
                            painter = IconPainterHelper.painter(Icons.MATERIAL_BACK),
                            contentDescription = null,
                            tint = ComposeTheme.colors.icon
                        )
                    }
                },
                actions = {
                    ToolbarActions(null, ImageVector.vectorResource(Icons.SEARCH), null, null, null, true, { onSearchClick() }, {})
                    ToolbarActions(null, ImageVector.vectorResource(if (isSortActive) Icons.SORT_ACTIVE else Icons.SORT), null, null, null, true, { onSortClick() }, {})
                    ToolbarActions(null, ImageVector.vectorResource(Icons.FILTER), null, null, null, true, { onFilterClick() }, {})
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = ComposeTheme.colors.toolbarBackground
                )
            )
        }
        // Sits outside the shadowed surface, directly under the bar, and takes the same filter
        // list the caller passed in.
        FilterBar(filters)
    }
}

/**
 * Shows the active filters as a single caption line, for example a bold label followed by "Hot +
 * New".
 */
@Composable
fun FilterBar(filters: List<String>) {
    // With an empty list nothing is drawn at all, so no blank padded strip shows up under the
    // toolbar.
    if (filters.isNotEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(ComposeTheme.colors.surface)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Limited to one line with the default overflow, so a long run of filters is cut off
            // at the right edge instead of wrapping.
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        // Only the label and its colon are bold. The filter names that follow use
                        // the regular weight.
                        append(StringResources.get(ResourceIds.filter_label) + ": ")
                    }
                    // Each filter is joined with " + ". For example, ["Hot", "New"] becomes "Hot +
                    // New", and a single filter is shown on its own with no separator.
                    append(filters.joinToString(" + "))
                },
                modifier = Modifier,
                color = ComposeTheme.colors.textSecondary,
                maxLines = 1,
                style = ComposeTheme.typography.caption
            )
        }
    }
}
