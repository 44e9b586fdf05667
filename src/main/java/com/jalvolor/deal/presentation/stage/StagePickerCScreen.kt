/*
 * Shows a searchable list of pipeline stages from a StagePickerViewModel and hands the tapped
 * stage's id back to the previous navigation destination under the key "StagePickerResult". The
 * screen collects the view model's stage list and search query as Compose state, so each new
 * emission recomposes it, and the toolbar writes query edits back through setSearchQuery. A
 * non-empty list is drawn row by row by ListItem, with clicks and highlight depending on
 * settings.canEdit. An empty list shows an empty-state view instead.
 */
package com.jalvolor.deal.presentation.stage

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
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalvolor.base.presentation.view.EmptyViewComposable
import com.jalvolor.uikit.compose.saveResult
import app.theme.Icons
import app.navigation.AppNavigator
import app.pipeline.PipelineStage
import app.resources3.ResourceIds
import theme2.ComposeTheme
import app.ui.toolbar.SearchToolbar
import app.ui.warning.WarningBanner

/**
 * The navigator is used only to reach its navController for the result; when navController is
 * null, a tap saves nothing.
 */
@Composable
fun StagePickerCScreen(
    composeNavigator: AppNavigator,
    viewModel: StagePickerViewModel
) {
    // orEmpty turns a null value into an empty list, so a missing list takes the empty-state
    // branch.
    val stages = viewModel.stages.collectAsState().value.orEmpty()
    val searchQuery: String by viewModel.searchQuery.collectAsState()

    // This single flag gates the read-only banner, row clickability and the primary text color
    // below.
    val editEnabled = viewModel.settings.canEdit

    // Only the stage's jalvolorId is saved, not the whole PipelineStage, so the receiver must look
    // the stage up by id.
    val onStageClick: (PipelineStage) -> Unit = { pipelineStage ->
        // Hands the picked stage id back to the previous destination
        composeNavigator.navController?.saveResult(
            key = "StagePickerResult",
            value = pipelineStage.jalvolorId
        )
    }

    // The owner can be null, and the safe calls then make the toolbar's navigation icon do
    // nothing.
    val onBackPressedDispatcherOwner = LocalOnBackPressedDispatcherOwner.current

    val scrollState = rememberScrollState()

    // Clearing the query sets it to an empty string, which also removes the empty-search subtitle
    // shown below.
    Scaffold(
        topBar = {
            SearchToolbar(
                placeholder = ResourceIds.searchHint,
                query = searchQuery,
                onQueryChange = viewModel::setSearchQuery,
                onQueryClear = {
                    viewModel.setSearchQuery("")
                },
                onNavigationClick = {
                    onBackPressedDispatcherOwner?.onBackPressedDispatcher?.onBackPressed()
                }
            )
        },
        containerColor = ComposeTheme.colors.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(paddingValues)
                .background(ComposeTheme.colors.background)
        ) {
            if (stages.isNotEmpty()) {
                // When editing is off, the banner explains why rows cannot be tapped.
                if (editEnabled.not()) {
                    WarningBanner(
                        warningText = stringResource(ResourceIds.readOnlyWarning)
                    )
                }
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(ComposeTheme.colors.surface)
                        .scrollable(scrollState, Orientation.Vertical)
                ) {
                    // The item count comes from stages.size and getOrNull guards the lookup, so an
                    // index with no stage is skipped instead of throwing.
                    items(stages.size) { index ->
                        val stage = stages.getOrNull(index)
                        if (stage != null) {
                            // A divider goes above every row but the first, so three stages give
                            // two dividers, before indices 1 and 2.
                            if (index != 0) {
                                Divider(
                                    thickness = 0.5.dp,
                                    color = ComposeTheme.colors.border
                                )
                            }
                            // isSelected receives the edit flag, so inside ListItem it means
                            // "editable", not "the chosen stage".
                            ListItem(
                                viewModel = viewModel,
                                item = stage,
                                isSelected = editEnabled,
                                onClick = onStageClick
                            )
                        }
                    }
                }
            } else {
                // With no query only the icon and title show; the subtitle appears only when a
                // search produced no stages.
                EmptyViewComposable(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(),
                    iconRes = Icons.emptyStateIcon,
                    title = stringResource(ResourceIds.noStagesTitle),
                    subtitle = if (searchQuery.isNotEmpty()) {
                        stringResource(ResourceIds.emptySearchSubtitle)
                    } else {
                        null
                    }
                )
            }
        }
    }

}

/**
 * Draws one stage row, tappable and primary-colored only when isSelected is true, with a check
 * mark tinted when its id equals settings.selectedStage.
 */
@Composable
fun ListItem(
    viewModel: StagePickerViewModel,
    item: PipelineStage,
    isSelected: Boolean,
    onClick: (item: PipelineStage) -> Unit
) {
    // clickable comes before background and padding, so the touch target covers the whole padded
    // row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = isSelected) { onClick(item) }
            .background(ComposeTheme.colors.surface)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Together with the row's 16dp horizontal padding, this insets the text 32dp from the
            // start edge.
            Spacer(modifier = Modifier.width(16.dp))
            // weight(1f) with one line and ellipsis keeps long names from pushing the check icon
            // off the row; a null name shows as blank.
            Text(
                modifier = Modifier.weight(1f),
                text = item.name ?: "",
                color = if (isSelected) {
                    ComposeTheme.colors.primary
                } else {
                    ComposeTheme.colors.onSurface
                },
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ComposeTheme.typography.bodyM
            )
        }
        // The check mark is only tinted for the currently selected stage
        Icon(
            painter = painterResource(Icons.checkmark),
            contentDescription = "",
            tint = if (item.jalvolorId == viewModel.settings.selectedStage) {
                ComposeTheme.colors.accent
            } else {
                // Color.Unspecified makes Icon apply no tint, so the painter's own colors show for
                // unselected stages.
                Color.Unspecified
            }
        )
    }
}
