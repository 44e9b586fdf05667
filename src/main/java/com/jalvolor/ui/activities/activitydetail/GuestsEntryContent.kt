/*
 * Shows the guests row and decides what a tap on it does. When opening is allowed, pending edits
 * are dropped and the guests screen is started with two flags read from the view model and
 * session. Otherwise a snackbar explains why guests cannot be opened.
 */
package com.jalvolor.ui.activities.activitydetail

import androidx.compose.runtime.Composable
import app.activity.ui.GuestsRow
import app.activity5.Guest
import app.resources3.ResourceIds
import com.jalvolor.ui.activities.activitydetail.guests.GuestsActivity
import router.args.GuestsActivityArgs
import snackbar.SnackBarManager

internal class GuestsEntryContent(
    private val canOpen: Boolean,
    private val guests: List<Guest>,
    private val activity: PdActivityDetailActivity
) {

    @Composable
    fun renderGuests() {
        GuestsRow(
            selected = canOpen,
            guests = guests
        ) {
            openGuests(canOpen, activity)
        }
    }


    private companion object {

        private fun openGuests(canOpen: Boolean, activity: PdActivityDetailActivity) {
            if (canOpen) {
                // This runs before the flags below are read, so they are computed after the
                // pending edits have been dropped.
                activity.viewModel.discardChanges()

                val isParticipantSelectionActive =
                    activity.viewModel.isParticipantSelectionActive()
                // If no end-time value has been observed yet, the safe call makes the left side
                // null instead of throwing.
                val isAssignedToSelf =
                    activity.viewModel.observeEndTime().value?.assignedUserId == activity.sessionPrefs.currentUserId

                val args = GuestsActivityArgs(
                    isParticipantSelectionActive,
                    isAssignedToSelf
                )

                GuestsActivity.start(
                    context = activity,
                    guestsActivityArgs = args,
                    guestsResultLauncher = activity.guestsLauncher
                )
            } else {
                // The saving message needs both unsaved changes and a save in progress. Any other
                // refusal shows the generic unavailable message.
                if (activity.viewModel.hasUnsavedChanges() && activity.viewModel.isSaveInProgress()) {
                    SnackBarManager.showSnackBar(ResourceIds.guestsLockedWhileSaving)
                } else {
                    SnackBarManager.showSnackBar(ResourceIds.guestsUnavailable)
                }
            }
        }
    }
}
