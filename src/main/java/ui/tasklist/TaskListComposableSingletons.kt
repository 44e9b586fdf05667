/*
 * Holds the three footer contents that the task list adds after its rows: renderOfflineRow,
 * LoadingRowItem and an 80 dp spacer. They are vals on an object, so each composition reuses the
 * same lambda instances.
 */
package ui.tasklist

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.list.LoadingRowItem
import app.ui.list.renderOfflineRow

/**
 * Composable lambdas for TaskList LazyColumn.
 * These provide stable references for Compose compiler.
 */
object TaskListComposableSingletons {

    val loadingIndicatorLambda: @Composable LazyItemScope.() -> Unit = {
        renderOfflineRow()
    }

    val secondLoadingIndicatorLambda: @Composable LazyItemScope.() -> Unit = {
        LoadingRowItem()
    }

    /**
     * Leaves 80 dp of empty space below the last row when no other footer is shown.
     */
    val spacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(80.dp))
    }
}
