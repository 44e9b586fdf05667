/*
 * Renders one row of a paged activity list inside a lazy list item scope and connects the row's
 * actions to the view model, the navigator and a reschedule bottom sheet. renderItem reads the
 * item at an index, keys its composition and works out whether an activity follows it. It then
 * builds remembered callbacks and hands them to ActivityRow. A swipe deletes the activity, records
 * it in the caller-owned swipedActivity state and opens the reschedule sheet from the given
 * coroutine scope.
 */
package com.jalvolor.activity.presentation.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.paging.compose.LazyPagingItems
import com.jalvolor.common.util.launchWithDefaultHandler
import kotlinx.coroutines.CoroutineScope
import app.activity5.Activity2
import app.navigation.AppNavigator

class ActivityListItemContent(
    private val items: LazyPagingItems<ListUiState>,
    private val viewModel: ActivityListViewModel,
    private val scope: CoroutineScope,
    private val showReschedule: MutableState<Boolean>,
    private val rescheduleState: SheetState,
    private val navigator: AppNavigator,
    private val swipedActivity: MutableState<Activity2?>
) {
    @Composable
    fun LazyItemScope.renderItem(index: Int) {
        // Indexing LazyPagingItems also reports the access to paging, which can trigger loading
        // further pages, and yields null for positions not loaded yet.
        val item = items[index]
        // Activity rows are keyed by their activity so composition state follows the activity, other rows by position
        key(if (item is ActivityItem) item.activity.id else index) {
            // Only true when this row and the following row are both activities, e.g. index 3 of 5
            // rows with row 4 an ActivityItem; the last row is always false because index + 1
            // equals itemCount.
            val hasNextActivity = item is ActivityItem && index + 1 < items.itemCount && items[index + 1] is ActivityItem
            // Remembering keeps the same lambda instance across recompositions until one of the
            // listed keys changes, so ActivityRow is not handed a new callback on every pass.
            val onActivitySwiped = remember(viewModel, scope, showReschedule, rescheduleState) {
                val callback: (Activity2) -> Unit = { activity ->
                    viewModel.deleteActivity(activity)
                    viewModel.onScreenResumed()
                    swipedActivity.value = activity
                    scope.launchWithDefaultHandler {
                        // The flag is set before the suspending show() call, so readers of
                        // showReschedule see true while the sheet animates open.
                        showReschedule.value = true
                        rescheduleState.show()
                    }
                }
                callback
            }
            // Every click opens the activity by its id with the fixed source label "activity
            // list".
            val onActivityClick = remember(navigator) {
                val callback: (Long) -> Unit = { id: Long ->
                    navigator.openPdActivity(activityId = id, from = "activity list")
                }
                callback
            }
            val onDoneChanged = remember(viewModel) {
                // The bound method reference is tied to this viewModel instance, which is why it
                // is remembered against viewModel.
                val callback: (Long, Boolean) -> Unit = viewModel::setActivityDone
                callback
            }
            Box(
                contentAlignment = Alignment.Center
            ) {
                // A null placeholder leaves the centered Box empty until paging loads the item.
                item?.let {
                    ActivityRow(
                        item = it,
                        hasNextActivity = hasNextActivity,
                        onActivitySwiped = onActivitySwiped,
                        onActivityClick = onActivityClick,
                        onDoneChanged = onDoneChanged
                    )
                }
            }
        }
    }
}
