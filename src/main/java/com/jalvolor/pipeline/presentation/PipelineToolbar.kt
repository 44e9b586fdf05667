/*
 * Builds the pipeline screen's header, in which a column stacks a shadowed, centre-aligned app bar
 * above an optional filter bar. The title shows the selected pipeline's name, and tapping it sets
 * the view model's loadingState to true. The filter bar appears only when collectFilterLabels
 * finds names for the selected filter, team and user ids. Everything is read from
 * PipelineViewModel's Compose state, so a change to the selection or the lists recomposes the
 * affected parts.
 */
package com.jalvolor.pipeline.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.ui.toolbar.ToolbarActions
import app.theme.Icons as Drawables
import kotlinx.coroutines.flow.update
import app.navigation.AppNavigator as ComposeNavigator
import app.resources3.ResourceIds
import theme2.ComposeTheme

@Composable
fun PipelineFilterBar(viewModel: PipelineViewModel) {
    // The labels are recomputed on each composition, and an empty list leaves out the whole bar
    // rather than drawing an empty row.
    val filterLabels = collectFilterLabels(viewModel)
    if (filterLabels.isNotEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(ComposeTheme.colors.highlightBackground)
                .padding(horizontal = 8.dp, vertical = 4.dp),
        ) {
            // The bold resource prefix is followed by the labels joined with " + ", so labels
            // ["Open", "Sales"] read as "<prefix>: Open + Sales". maxLines is 1 and no overflow is
            // set, so a long list is cut at the end of one line.
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        append(stringResource(ResourceIds.filterBarLabel) + ": ")
                    }
                    append(filterLabels.joinToString(" + "))
                },
                modifier = Modifier,
                color = ComposeTheme.colors.textPrimary,
                maxLines = 1,
                style = ComposeTheme.typography.bodyS,
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PipelineToolbar(
    composeNavigator: ComposeNavigator,
    viewModel: PipelineViewModel,
) {
    // The toolbar background sits behind both the app bar and the filter bar so they read as one
    // block.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.toolbarBackground),
    ) {
        // The 8dp shadow wraps only the app bar, so the filter bar below it is not part of the
        // raised surface.
        Surface(
            shadowElevation = 8.dp
        ) {
            CenterAlignedTopAppBar(
                title = { ToolbarTitleContent(viewModel)},
                navigationIcon = { ToolbarBackButtonContent(composeNavigator)},
                actions = { ToolbarTopBarContent(viewModel)},
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = ComposeTheme.colors.toolbarBackground
                )
            )
        }
        // Placed after the Surface so it renders under the app bar, and only when at least one
        // label matched.
        PipelineFilterBar(viewModel)
    }
}

// Uses the enclosing toolbar column's scope so the title can take its weight.
@Composable
private fun ColumnScope.ToolbarTitleContent(viewModel: PipelineViewModel) {
    // Falls back to the pipelineTitle string when no pipeline is selected or the selected
    // pipeline's name is null.
    val pipelineName = viewModel.selectedPipeline.value?.name ?: stringResource(ResourceIds.pipelineTitle)


    // A tap anywhere in the centred row, on either the text or the arrow, sets loadingState to
    // true.
    Row(
        modifier = Modifier
            .weight(1f)
            // no fillMaxHeight: the app bar's title slot is not bounded by the bar's height, so
            // filling it made the toolbar as tall as the screen and left the board no height
            .clickable { viewModel.loadingState.update { true } },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With weight(1f, fill = false), a short name stays only as wide as it needs and keeps the
        // arrow beside it, while a long name shrinks to the space that is left and ends in an
        // ellipsis.
        Text(
            text = pipelineName,
            modifier = Modifier.weight(1f, fill = false),
            color = ComposeTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ComposeTheme.typography.titleM,
        )
        // The spacer is drawn even when the arrow below is not, which leaves 4dp after the name.
        Spacer(Modifier.width(4.dp))
        // The arrow appears only when a pipeline is selected and its name is non-empty, so the
        // fallback title never gets one.
        viewModel.selectedPipeline.value?.name?.takeIf { it.isNotEmpty() }?.let {
            Icon(
                painter = painterResource(Drawables.arrowDown),
                contentDescription = null,
                modifier = Modifier.size(16.dp).padding(1.dp),
                tint = ComposeTheme.colors.icon
            )
        }
    }
}

@Composable
private fun ToolbarBackButtonContent(composeNavigator: ComposeNavigator) {
    // A click calls navigateToSearch with the "pipeline view" string, and the icon content is the
    // stored lambda from PipelineToolbarComposables.
    IconButton(
        onClick = { composeNavigator.navigateToSearch("pipeline view") },
        content = PipelineToolbarComposables.toolbarLambda56
    )
}

@Composable
private fun ToolbarTopBarContent(viewModel: PipelineViewModel) {
    // The arguments are positional: four slots get null, one gets the filter drawable loaded as a
    // vector, then come true, the view model's navigateBack reference and a no-op lambda.
    ToolbarActions(
        null,
        ImageVector.vectorResource(Drawables.filter),
        null,
        null,
        null,
        true,
        viewModel::navigateBack,
        {},
    )
}

/**
 * The lookups run in the order filter, team, user, and each adds the name of the first list entry
 * whose data equals the selected id. A selected id with no match adds nothing, so filter 3
 * matched, team 9 missing and user 5 matched give [filter name, user name].
 */
fun collectFilterLabels(viewModel: PipelineViewModel): List<String> = buildList {
    viewModel.filterList.value.find { it.data == viewModel.selectedFilterId.value }?.name?.let(::add)
    viewModel.teamList.value.find { it.data == viewModel.selectedTeamId.value }?.getName()?.let(::add)
    viewModel.userList.value.find { it.data == viewModel.selectedUserId.value }?.getName()?.let(::add)
}
