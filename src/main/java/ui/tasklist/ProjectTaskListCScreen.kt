/*
 * Renders a paged list of project tasks with pull-to-refresh. The PagingData flow is collected
 * into LazyPagingItems, and that one object drives the refresh indicator, the rows, the footer
 * item and the empty view. Row clicks go out through onEvent as ProjectListEvent.OpenTask, and a
 * pull gesture calls refresh on the same paging items.
 */
package ui.tasklist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import app.project.ProjectTask
import app.resources3.ResourceIds
import theme2.ComposeTheme
import app.ui.list.ProjectTaskRow
import com.jalvolor.base.presentation.view.EmptyViewComposable
import com.jalvolor.projects.presentation.projectlist.ProjectListEvent
import com.jalvolor.projects.presentation.projectlist.ProjectListUiState
import kotlinx.coroutines.flow.Flow
import app.theme.Icons

@OptIn(ExperimentalMaterial3Api::class)
@Suppress("LongMethod")
@Composable
fun ProjectTaskListCScreenContent(
    paddingValues: PaddingValues,
    state: ProjectListUiState,
    onEvent: (ProjectListEvent) -> Unit,
    projectTasks: Flow<PagingData<ProjectTask>>
) {
    val pullToRefreshState = rememberPullToRefreshState()
    val listState = rememberLazyListState()
    val lazyPagingItems = projectTasks.collectAsLazyPagingItems()
    // Refreshing follows the paging refresh load state, so the gesture state, the indicator and
    // the empty view all read one source instead of a separate flag.
    val isRefreshing = lazyPagingItems.loadState.refresh is LoadState.Loading
    // Keyed on lazyPagingItems, so the callback is rebuilt only when collectAsLazyPagingItems
    // returns a different instance.
    val onRefresh: () -> Unit = remember(lazyPagingItems) {
        { retryRefresh(lazyPagingItems) }
    }
    Column {
        // pullToRefresh comes before padding, so the gesture covers the full box while only the
        // content is inset by paddingValues.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pullToRefresh(
                    isRefreshing = isRefreshing,
                    state = pullToRefreshState,
                    onRefresh = onRefresh
                )
                .padding(paddingValues)
        ) {
            // The bottom content padding equals the navigation bar inset, so the last item can
            // scroll clear of that bar.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ComposeTheme.colors.background),
                state = listState,
                contentPadding = PaddingValues(
                    bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
                )
            ) {
                // The LazyColumn receiver is passed on so the helper can add rows and the footer
                // to this list.
                populateLazyColumn(lazyPagingItems, state, onEvent, this)
            }

            // The empty view shows only when no refresh is loading and there are zero items, so it
            // stays hidden during the first load. It is drawn in the same Box on top of the empty
            // list.
            val isRowNotRefreshing = !isRefreshing && lazyPagingItems.itemCount == 0
            if (isRowNotRefreshing) {
                EmptyViewComposable(
                    modifier = Modifier.fillMaxHeight().fillMaxWidth(),
                    iconRes = Icons.emptyTaskList,
                    title = stringResource(ResourceIds.emptyTaskListTitle)
                )
            }

            // The indicator is placed last in the Box, so it draws above both the list and the
            // empty view.
            PullToRefreshDefaults.Indicator(
                state = pullToRefreshState,
                isRefreshing = isRefreshing,
                modifier = Modifier.align(Alignment.TopCenter),
                containerColor = ComposeTheme.colors.surface,
                color = ComposeTheme.colors.progressIndicator
            )
        }
    }
}

@Suppress("FunctionSignature")
private fun retryRefresh(lazyPagingItems: LazyPagingItems<ProjectTask>) {
    lazyPagingItems.refresh()
}

@Suppress("FunctionSignature")
private fun populateLazyColumn(
    lazyPagingItems: LazyPagingItems<ProjectTask>,
    state: ProjectListUiState,
    onEvent: (ProjectListEvent) -> Unit,
    scope: LazyListScope
) {
    // Runs items and item against the LazyColumn scope that was passed in from the screen.
    with(scope) {
        items(
            count = lazyPagingItems.itemCount,
            key = lazyPagingItems.itemKey { task -> taskListKey(task) }
        ) { index ->
            val thread = lazyPagingItems[index]
            // The paging item at an index can be null. In that case nothing is drawn for that
            // index.
            thread?.let {
                ProjectTaskRow(
                    title = thread.title,
                    subtitle = thread.description,
                    isDone = thread.done,
                    onClick = { emitItemClick(onEvent, thread) }
                )
                // A 0.5 dp hairline divider goes under each row.
                val dividerHeight = 0.5f
                HorizontalDivider(
                    modifier = Modifier
                        .height(dividerHeight.dp)
                        .fillMaxWidth(),
                    color = ComposeTheme.colors.divider
                )
            }
        }
        // Only one footer item is added, and the branches are checked in order. For example, with
        // 10 items while disconnected, the first branch wins even if an append is loading. An
        // append spinner shows only while connected. Every other case adds the spacer.
        @Suppress("MaxLineLength")
        if (lazyPagingItems.itemCount != 0 && !state.isConnected) {
            item(content = TaskListComposableSingletons.loadingIndicatorLambda)
        } else if (lazyPagingItems.loadState.append == LoadState.Loading && lazyPagingItems.itemCount > 0) {
            item(content = TaskListComposableSingletons.secondLoadingIndicatorLambda)
        } else {
            item(content = TaskListComposableSingletons.spacerLambda)
        }
    }
}

@Suppress("FunctionSignature")
private fun taskListKey(task: ProjectTask): Any {
    // A task with id 42 gets the key "TaskList_42", and a null id gets "TaskList_0".
    return "TaskList_${task.id ?: 0}"
}

@Suppress("FunctionSignature")
private fun emitItemClick(onEvent: (ProjectListEvent) -> Unit, task: ProjectTask) {
    // Wraps the task in an OpenTask event for the caller.
    onEvent(ProjectListEvent.OpenTask(task))
}
