package app.dealdetail.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import analytics.AnalyticsFacade
import analytics.DealTrackerEvents
import com.jalvolor.uikit.compose.QuickAction
import com.jalvolor.uikit.compose.QuickActionParams
import router.args.DealDetailsInitArgs

/*
 * AddBottomSheet's names for what stands under other names (rule 1): the quick action's parameters, the
 * UI kit's quick-add button and modal sheet, the deal's analytics and its local id.
 */

internal val QuickAction.params: QuickActionParams get() = data

internal val DealDetailsInitArgs.localId: Long get() = dealLocalId

internal val AnalyticsFacade.tracker: DealTrackerEvents get() = dealTracker

/** A quick-add action taken on the deal details ([action]: "audio_note", "photo", "file"). */
internal fun DealTrackerEvents.trackEvent(source: String, action: String, isArchived: Boolean) =
    logPageOpened(action, isArchived)

@Composable
internal fun QuickAddButton(modifier: Modifier, title: String, icon: Int, beta: Boolean, enabled: Boolean, visible: Boolean) =
    com.jalvolor.uikit.compose.QuickAddButton(title, icon, beta, enabled, visible, modifier)

/** The UI kit's modal sheet; the add sheet has no title. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun JalvolorModalBottomSheet(
    onDismissRequest: () -> Unit,
    sheetState: SheetState,
    shape: Shape,
    containerColor: Color,
    contentColor: Color,
    title: String?,
    content: @Composable ColumnScope.() -> Unit,
) = com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet(
    sheetState = sheetState,
    shape = shape,
    containerColor = containerColor,
    contentColor = contentColor,
    onDismissRequest = onDismissRequest,
    content = content,
)
