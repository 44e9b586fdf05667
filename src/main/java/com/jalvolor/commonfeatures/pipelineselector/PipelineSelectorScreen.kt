/*
 * Shows a searchable list of pipelines and lets the user pick one. The search toolbar writes the
 * query into the view model's state. Each change recomposes the screen, which filters the pipeline
 * list again. The back arrow is sent to the activity's back dispatcher. An empty result shows a
 * placeholder instead of the list. Tapping an allowed pipeline passes its id to setActivityResult
 * under the key "pipelineCode"; a restricted pipeline shows a snackbar instead.
 */
package com.jalvolor.commonfeatures.pipelineselector

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.navigation.AppNavigator
import app.resources3.ResourceIds
import app.ui.list.PipelineListItem
import app.ui.toolbar.SearchToolbar
import com.jalvolor.base.presentation.view.EmptyViewComposable
import com.jalvolor.uikit.compose.setActivityResult
import app.theme.Icons
import app.theme.findActivity
import app.theme.toAppTheme
import router.args.PipelineSelectorArgs
import snackbar.SnackBarManager
import theme2.ComposeTheme
import theme2.JalvolorTheme

@Composable
internal fun PipelineSelectorScreen(composeNavigator: AppNavigator, viewModel: PipelineSelectorViewModel) {
    // The list is filtered again on every recomposition, with both sides lowercased, so "Sales"
    // matches the query "sal". An empty query keeps every pipeline, because contains("") is always
    // true.
    val pipelines =
        viewModel.pipelines.value.filter { pipeline ->
            pipeline.name.lowercase().contains(viewModel.searchQuery.value.lowercase())
        }
    // This is read here, in composable scope, so the toolbar's click lambda can use it later. If
    // no owner is present, the value is null and the navigation click does nothing.
    val onBackPressedDispatcherOwner = LocalOnBackPressedDispatcherOwner.current
    val scrollState = rememberScrollState()

    // The theme comes from the current session, so the colors read below through ComposeTheme
    // follow that session.
    JalvolorTheme(viewModel.currentSession.toAppTheme().composeTheme) {
        Scaffold(
            topBar = {
                SearchToolbar(
                    placeholder = ResourceIds.searchToolbarText,
                    query = viewModel.searchQuery.value,
                    onQueryChange = { newQuery: String ->
                        viewModel.searchQuery.value = newQuery
                    },
                    onQueryClear = {
                        viewModel.searchQuery.value = ""
                    },
                    onNavigationClick = {
                        onBackPressedDispatcherOwner?.onBackPressedDispatcher?.onBackPressed()
                    },
                )
            },
            containerColor = ComposeTheme.colors.background,
            content = { paddingValues ->
                Column(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .background(ComposeTheme.colors.background),
                ) {
                    when {
                        // This branch covers two cases: the view model has no pipelines at all, or
                        // the query matches none of them.
                        pipelines.isEmpty() -> {
                            EmptyViewComposable(
                                modifier =
                                    Modifier
                                        .fillMaxHeight()
                                        .fillMaxWidth(),
                                iconRes = Icons.emptyPipelinesIcon,
                                title = stringResource(ResourceIds.emptyPipelinesTitle),
                                subtitle =
                                    if (viewModel.searchQuery.value.isNotEmpty()) {
                                        // A search hint subtitle appears only while a query is
                                        // typed. With an empty query, null is passed and the empty
                                        // view has no subtitle.
                                        stringResource(ResourceIds.emptySearchSubtitle)
                                    } else {
                                        null
                                    },
                            )
                        }
                        else -> {
                            // The list takes the remaining height of the Column through
                            // weight(1f). Only this branch applies the Scaffold's content padding.
                            LazyColumn(
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .weight(1f)
                                        .padding(paddingValues)
                                        .scrollable(scrollState, Orientation.Vertical),
                            ) {
                                // Rows are built by index over the filtered list. getOrNull
                                // returns null for an index outside the list, and then that row
                                // draws nothing.
                                items(pipelines.size) { index ->
                                    pipelines.getOrNull(index)?.let { pipeline ->
                                        if (index != 0) { // if not first
                                            // A divider is drawn above every row except the first,
                                            // so three pipelines get two dividers. Each divider is
                                            // inset 56dp from the start edge.
                                            Divider(
                                                modifier = Modifier.padding(start = 56.dp),
                                                thickness = 0.5.dp,
                                                color = ComposeTheme.colors.divider,
                                            )
                                        }
                                        // The context is captured during composition because
                                        // onClick is not a composable scope, so LocalContext
                                        // cannot be read inside it.
                                        val context = LocalContext.current
                                        // Both id parameters receive the pipeline id passed into
                                        // the screen through args, not the row's own id.
                                        PipelineListItem(
                                            selectedIds = viewModel.args.selectedPipeline,
                                            currentId = viewModel.args.selectedPipeline,
                                            item = pipeline,
                                            onClick = { clickedPipeline ->
                                                if (clickedPipeline.isRestrictedUser(viewModel.args.ownerJalvolorId)) {
                                                    // For a user restricted by the owner id in args,
                                                    // only a message is shown. No result is returned and
                                                    // the screen stays open.
                                                    SnackBarManager.showSnackBar(ResourceIds.restrictedPipelineMessage)
                                                } else {
                                                    // If the navigator has no navController, the click
                                                    // has no effect. Otherwise, the clicked id is
                                                    // wrapped in new PipelineSelectorArgs and handed to
                                                    // setActivityResult with the hosting activity.
                                                    composeNavigator.navController?.let { navController ->
                                                        navController.setActivityResult(
                                                            "pipelineCode",
                                                            PipelineSelectorArgs(
                                                                selectedPipeline = clickedPipeline.id,
                                                            ),
                                                            context.findActivity(),
                                                        )
                                                    }
                                                }
                                            },
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            },
        )
    }
}
