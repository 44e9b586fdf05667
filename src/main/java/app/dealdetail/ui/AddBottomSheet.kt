/*
 * Shows a modal bottom sheet of five quick-add actions for a deal and routes each tap to
 * navigation, the view model or the file picker. The mutable state flow from observeDealLocked()
 * controls visibility: the sheet is composed only while that flow holds true, and both dismissal
 * and every handled tap set it back to false. The add-note path goes through onAddNotesClicked,
 * which compares the deal's note count against a limit captured when the sheet is first composed.
 * Photo, audio and file taps also send a tracker event tagged with the deal's archived flag.
 */
package app.dealdetail.ui

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.navigation.AppNavigator
import app.deals.ui.DealDetailsHeaderUIModel
import app.resources3.ResourceIds
import app.theme.Icons
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailViewModel
import com.jalvolor.models.DealStatus
import com.jalvolor.uikit.compose.QuickAction
import com.jalvolor.uikit.compose.QuickActionParams
import com.jalvolor.uikit.compose.QuickAddButton
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import kotlinx.coroutines.flow.update
import theme2.ComposeTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddBottomSheet(
    navigator: AppNavigator,
    dealDetails: DealDetailsHeaderUIModel,
    viewModel: DealDetailViewModel,
    filePicker: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    // Collecting the flow as Compose state means that writing false to this same flow from the
    // handlers below causes a recomposition that removes the sheet.
    val isVisible by viewModel.observeDealLocked().collectAsState()
    // The activity and audio-note routes use this id directly, while onAddNotesClicked reads the
    // same field on its own.
    val localId: Long = viewModel.dealDetailsState.localId
    // With skipPartiallyExpanded set to false, the sheet can stop at a partially expanded height
    // before it opens fully.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    // remember keeps only the first value read from observeActivitiesCount(), and nothing here
    // writes to the holder, so the limit passed to onAddNotesClicked stays at that snapshot while
    // this composable remains composed.
    val maxNotesCount = remember { mutableIntStateOf(viewModel.observeActivitiesCount().value) }
    // For example, an archived deal or one with status DELETED yields false, which disables every
    // action except Add Note, because that entry sets isEnabled = true directly.
    val isEnabled = !dealDetails.isArchived &&
        dealDetails.status != DealStatus.DELETED

    // Rows appear in the same order as this list, and every entry is visible and not marked beta.
    val actions = listOf(
        QuickAction.AddActivity(
            QuickActionParams(
                title = ResourceIds.addActivityTitle,
                icon = Icons.addActivityIcon,
                isBeta = false,
                isEnabled = isEnabled,
                isVisible = true,
            ),
        ),
        QuickAction.AddNote(
            QuickActionParams(
                title = ResourceIds.addNoteTitle,
                icon = Icons.addNoteIcon,
                isBeta = false,
                isEnabled = true,
                isVisible = true,
            ),
        ),
        QuickAction.AddPhoto(
            QuickActionParams(
                title = ResourceIds.addPhotoTitle,
                icon = Icons.addPhotoIcon,
                isBeta = false,
                isEnabled = isEnabled,
                isVisible = true,
            ),
        ),
        QuickAction.AddAudioNote(
            QuickActionParams(
                title = ResourceIds.addAudioNoteTitle,
                icon = Icons.addAudioNoteIcon,
                isBeta = false,
                isEnabled = isEnabled,
                isVisible = true,
            ),
        ),
        QuickAction.AddFile(
            QuickActionParams(
                title = ResourceIds.addFileTitle,
                icon = Icons.addFileIcon,
                isBeta = false,
                isEnabled = isEnabled,
                isVisible = true,
            ),
        ),
    )
    if (isVisible) {
        // A swipe or an outside tap dismisses the sheet by writing false to the same flow that
        // gates this block.
        JalvolorModalBottomSheet(
            onDismissRequest = { viewModel.observeDealLocked().update { false } },
            sheetState = sheetState,
            shape = RectangleShape,
            containerColor = ComposeTheme.colors.surface,
            contentColor = ComposeTheme.colors.onSurface,
            title = null,
        ) {
            LazyColumn(
                modifier = Modifier.padding(
                    horizontal = 0.dp,
                    vertical = 4.dp,
                ),
            ) {
                // Each row is looked up by position in actions, so the rows follow the list order
                // above.
                items(actions.size) { index ->
                    val quickAction = actions[index]
                    // When isEnabled is false, clickable ignores taps. After any branch runs, the
                    // flag is reset to false, so each handled tap closes the sheet. The else
                    // branch handles only QuickAction subtypes that are not in this list.
                    QuickAddButton(
                        modifier = Modifier
                            .weight(1f)
                            .clickable(
                                enabled = quickAction.params.isEnabled,
                                onClick = {
                                    when (quickAction) {
                                        is QuickAction.AddNote -> {
                                            // Passes the remembered snapshot as the limit, not a
                                            // fresh read of the flow.
                                            onAddNotesClicked(
                                                dealDetails,
                                                navigator,
                                                viewModel,
                                                maxNotesCount.intValue,
                                            )
                                        }
                                        is QuickAction.AddActivity -> {
                                            // Goes straight to activity creation, with no count
                                            // check and no tracker event.
                                            navigator.navigateToNewDealActivity(localId)
                                        }
                                        is QuickAction.AddAudioNote -> {
                                            navigator.navigateToDealAudioNoteRecorder(localId)
                                            // The tracker call comes after the navigation call.
                                            // Its third argument is the archived flag, not the
                                            // enabled state.
                                            viewModel.dealActions.tracker.trackEvent(
                                                "deal detail",
                                                "audio_note",
                                                dealDetails.isArchived,
                                            )
                                        }
                                        is QuickAction.AddPhoto -> {
                                            // Photo capture is handed to the view model instead of
                                            // the navigator.
                                            viewModel.takePhoto()
                                            viewModel.dealActions.tracker.trackEvent(
                                                "deal detail",
                                                "photo",
                                                dealDetails.isArchived,
                                            )
                                        }
                                        is QuickAction.AddFile -> {
                                            // The launcher is supplied by the caller, so the file
                                            // result is delivered to whichever callback registered
                                            // filePicker.
                                            navigator.launchFileChooser(filePicker)
                                            viewModel.dealActions.tracker.trackEvent(
                                                "deal detail",
                                                "file",
                                                dealDetails.isArchived,
                                            )
                                        }
                                        else -> Unit
                                    }
                                    viewModel.observeDealLocked().update { false }
                                },
                            ),
                        title = stringResource(quickAction.params.title),
                        icon = quickAction.params.icon,
                        beta = quickAction.params.isBeta,
                        enabled = quickAction.params.isEnabled,
                        visible = quickAction.params.isVisible,

                    )
                }
            }
        }
    }
}

/**
 * Navigates on when the deal has fewer notes than [companyMaxNotes]; otherwise raises the limit flag instead.
 */
fun onAddNotesClicked(
    dealDetails: DealDetailsHeaderUIModel,
    navigator: AppNavigator,
    viewModel: DealDetailViewModel,
    companyMaxNotes: Int,
) {
    val localId = viewModel.dealDetailsState.localId
    // A null count is treated as zero, so when the limit is positive, a deal with no recorded
    // count can always add a note.
    val notesCount = dealDetails.noteCount ?: 0
    // For example, a limit of 3 with 2 notes navigates, but 3 notes or a limit of 0 takes the else
    // branch.
    if (notesCount < companyMaxNotes) {
        navigator.navigateToDealNoteCreate(localId)
    } else {
        // Writes true into the flow returned by observeDealDeleted(). The sheet still closes
        // because the caller then resets observeDealLocked().
        viewModel.observeDealDeleted().update { true }
    }
}
